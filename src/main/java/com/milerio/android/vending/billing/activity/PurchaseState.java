/*
 * Keeps one billing screen's state and sends its actions to the billing environment and
 * controller. attachActivity must run first, because until then the helpers are null and refresh,
 * onBillingEvent, handleActivityResult and getItems would fail. The five fields are written to a
 * Bundle by saveState and read back under the same keys by restoreState, so they outlive
 * recreation of the activity.
 */
package com.milerio.android.vending.billing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.milerio.android.resources.StringRes;
import com.milerio.android.vending.billing.BillingController;
import com.milerio.android.vending.billing.BillingEnvironment;
import com.milerio.android.vending.billing.BillingException;
import com.milerio.android.vending.billing.ItemResult;
import com.milerio.android.vending.billing.LicenseResult;
import com.milerio.android.vending.billing.Purchase;
import com.milerio.android.vending.billing.PurchaseInventory;

import java.util.ArrayList;
import java.util.List;

final class PurchaseState {
	private Activity activity = null;
	private BillingEnvironment billingHelper = null;
	private BillingController purchaseHelper = null;

	private String selectedSku = "";
	private boolean showWaitLayout = true;
	private String errorMessage = "";
	private boolean buttonEnabled = false;
	private int progress = 0;

	/**
	 * Takes the controller from the shared BillingEnvironment instance for this activity, so both
	 * helpers point at the same environment.
	 */
	final void attachActivity(Activity activity) {
		this.activity = activity;
		this.billingHelper = BillingEnvironment.getInstance();
		this.purchaseHelper = this.billingHelper.getController(activity);
	}

	/**
	 * Bundle.getString returns null for an absent key, so selectedSku and errorMessage may become
	 * null here rather than ""; a missing SHOW_WAIT_LAYOUT reads as false.
	 */
	final void restoreState(Bundle savedInstanceState) {
		this.selectedSku = savedInstanceState.getString("SKU_SELECTED");
		this.showWaitLayout = savedInstanceState.getBoolean("SHOW_WAIT_LAYOUT");
		this.errorMessage = savedInstanceState.getString("ERROR");
		this.progress = savedInstanceState.getInt("PROGRESS", 0);
		this.buttonEnabled = savedInstanceState.getBoolean("BUTTON_ENABLED", false);
	}

	final void saveState(Bundle outState) {
		outState.putString("SKU_SELECTED", this.selectedSku);
		outState.putBoolean("SHOW_WAIT_LAYOUT", this.showWaitLayout);
		outState.putString("ERROR", this.errorMessage);
		outState.putInt("PROGRESS", this.progress);
		outState.putBoolean("BUTTON_ENABLED", this.buttonEnabled);
	}

	/**
	 * local true asks the environment for owned items; false has the controller load the
	 * inventory, passing false.
	 */
	final void refresh(boolean local) throws BillingException {
		if (local) {
			this.billingHelper.queryOwnedItems();
		} else {
			this.purchaseHelper.loadInventory(false);
		}
	}

	/**
	 * The order ID is kept as selectedSku and checked against the inventory's SKUs; getType()
	 * minus one picks the case from BillingStatusSwitchMap. Example: a type mapped to 1 whose ID
	 * is already owned shows a long toast (duration 1) and launches nothing; any type mapped to
	 * neither 1 nor 2 does nothing.
	 */
	final void onBillingEvent(Purchase purchase) throws BillingException {
		PurchaseInventory inventory = this.billingHelper.getInventory();

		int operation = purchase.getType();
		this.selectedSku = purchase.getOrderId();
		boolean isBought = inventory.getSkus().contains(this.selectedSku);

		switch (BillingStatusSwitchMap.statusOrdinalMap[operation - 1]) {
		case 1: // in-app item: only purchased when not owned yet
			if (isBought) {
				Toast.makeText(this.activity,
						this.activity.getString(StringRes.item_already_owned), 1).show();
			} else {
				this.purchaseHelper.launchPurchase(this.selectedSku);
			}
			break;
		case 2: // subscription: launched even when already owned
			if (isBought) {
				Toast.makeText(this.activity,
						this.activity.getString(StringRes.subscription_already_owned), 1).show();
			}
			this.purchaseHelper.launchSubscription(this.selectedSku);
			break;
		default:
			break;
		}
	}

	final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return this.purchaseHelper.handleActivityResult(
				requestCode, resultCode, data);
	}

	/**
	 * All controller items come first, each wrapped in ItemResult, then the license snapshot
	 * entries, so callers see purchases before licenses.
	 */
	final List getItems() {
		List items = new ArrayList();
		for (Purchase item : (List<Purchase>) this.purchaseHelper.getItems()) {
			items.add(new ItemResult(item));
		}
		for (LicenseResult item : (List<LicenseResult>) this.purchaseHelper.getLicenseSnapshot()) {
			items.add(new ItemResult(item));
		}
		return items;
	}

	final boolean isWaitLayoutShown() {
		return this.showWaitLayout;
	}

	final void hideWaitLayout() {
		this.showWaitLayout = false;
	}

	final String getErrorMessage() {
		return this.errorMessage;
	}

	final void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	final int getProgress() {
		return this.progress;
	}

	final void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * No upper bound is kept; the value only grows until setProgress resets it.
	 */
	final void incrementProgress() {
		this.progress += 1;
	}

	final boolean isButtonEnabled() {
		return this.buttonEnabled;
	}

	final void enableButton() {
		this.buttonEnabled = true;
	}
}
