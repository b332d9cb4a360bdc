/*
 * Routes the helper's inventory and purchase callbacks for one controller to its processInventory
 * and handlePurchaseResult methods.
 */
package com.milerio.android.vending.billing;

import com.milerio.android.vending.billing.util.IabPurchaseFinishedListener;
import com.milerio.android.vending.billing.util.Inventory;
import com.milerio.android.vending.billing.util.QueryInventoryFinishedListener;
import com.milerio.android.vending.billing.util.ValidationError;

final class ControllerListenerAdapter implements IabPurchaseFinishedListener, QueryInventoryFinishedListener {

	final BillingController owner;

	private ControllerListenerAdapter(BillingController controller) {
		owner = controller;
	}

	/**
	 * The byte argument is ignored; the constructor only delegates.
	 */
	ControllerListenerAdapter(BillingController controller, byte unused) {
		this(controller);
	}

	@Override
	public final void onQueryInventoryFinished(ValidationError result, Inventory inventory) {
		owner.processInventory(result, inventory);
	}

	@Override
	public final void onIabPurchaseFinished(ValidationError result) {
		owner.handlePurchaseResult(result);
	}
}
