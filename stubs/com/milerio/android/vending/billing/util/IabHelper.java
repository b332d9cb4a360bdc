package com.milerio.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the Google Play in-app billing helper. There is no Play Store here, so it answers
 * unpaid: setup succeeds, queries return no owned purchases and details only for the products
 * asked about (the product id as title, no price), and a purchase flow ends unbought. Results
 * come on the main looper, as from the real service.
 */
public final class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean setupDone;
	private boolean disposed;

	public IabHelper(Context context, String publicKey) {
	}

	public void setDebugTag(String tag) {
	}

	public void startSetup(final IabSetupFinishedListener listener) {
		checkNotDisposed();
		handler.post(new Runnable() {
			@Override
			public void run() {
				setupDone = true;
				listener.onIabSetupFinished(new ValidationError(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void dispose() {
		setupDone = false;
		disposed = true;
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	public boolean subscriptionsSupported() {
		return false;
	}

	/** No Google account is known to the stand-in. */
	public String getUser() {
		return "";
	}

	public void queryInventoryAsync(boolean details, List inAppSkus, List subsSkus,
			final QueryInventoryFinishedListener listener) throws IabException {
		checkSetupDone("queryInventory");
		final Inventory inventory = new Inventory();
		if (details) {
			addDetails(inventory, inAppSkus, "inapp");
			addDetails(inventory, subsSkus, "subs");
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new ValidationError(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	private static void addDetails(Inventory inventory, List skus, String itemType) {
		if (skus != null) {
			for (Object sku : skus) {
				inventory.addDetails((String) sku, new IabPurchase(itemType, (String) sku, (String) sku, "", "", null, 0L));
			}
		}
	}

	public void launchPurchaseFlow(Activity activity, String sku, String itemType, List oldSkus,
			int requestCode, final IabPurchaseFinishedListener listener, String extraData) throws IabException {
		checkSetupDone("launchPurchaseFlow");
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(new ValidationError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
						"Purchase not completed: Google Play billing is not available."));
			}
		});
	}

	/** No purchase flow ever waits for an activity result here. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void checkSetupDone(String operation) {
		checkNotDisposed();
		if (!setupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	private void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}
}
