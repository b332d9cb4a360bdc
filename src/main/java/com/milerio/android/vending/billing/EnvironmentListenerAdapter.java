package com.milerio.android.vending.billing;

import android.content.Intent;

import com.milerio.android.util.EnumNames;
import com.milerio.android.vending.billing.util.BroadcastListener;
import com.milerio.android.vending.billing.util.IabSetupFinishedListener;
import com.milerio.android.vending.billing.util.Inventory;
import com.milerio.android.vending.billing.util.QueryInventoryFinishedListener;
import com.milerio.android.vending.billing.util.ValidationError;
import com.milerio.license.License;

/**
 * Gathers every callback the environment receives into one object: helper setup, the
 * purchases-updated broadcast, owned-items queries and the license check's activation and license
 * results. Each one is forwarded to the matching BillingEnvironment method. Only onResult does
 * work itself: it stores an activation-only LicenseResult and broadcasts
 * MOAS_ACTIVATION_CODE_READ.
 */
final class EnvironmentListenerAdapter implements BillingListener, BroadcastListener,
		IabSetupFinishedListener, QueryInventoryFinishedListener {

	final BillingEnvironment owner;

	private EnvironmentListenerAdapter(BillingEnvironment environment) {
		owner = environment;
	}

	EnvironmentListenerAdapter(BillingEnvironment environment, byte unused) {
		this(environment);
	}

	@Override
	public final void onIabSetupFinished(ValidationError result) {
		owner.onSetupFinished(result);
	}

	@Override
	public final void onBroadcast() {
		owner.onPurchasesUpdated();
	}

	@Override
	public final void onQueryInventoryFinished(ValidationError result, Inventory inventory) {
		owner.onOwnedItemsLoaded(result, inventory);
	}

	@Override
	public final void onResult(PurchaseRequest request) {
		// forActivation always yields ACTIVATION_REQUIRED, and the result is stored only if
		// ensureState has created the state.
		owner.setLicenseResult(LicenseResult.forActivation(request));
		Intent intent = new Intent(EnumNames.qualifiedName(BillingAction.MOAS_ACTIVATION_CODE_READ));
		// Reads the environment's package-private context field directly.
		owner.context.sendBroadcast(intent);
	}

	@Override
	public final void onRequestResult(License license, PurchaseRequest request,
			ValidationError result) {
		owner.onLicenseResult(license, request, result);
	}
}
