package com.milerio.android.vending.billing.util;

/** Stand-in for a Google Play billing helper callback. */
public interface IabPurchaseFinishedListener {

	void onIabPurchaseFinished(ValidationError result);
}
