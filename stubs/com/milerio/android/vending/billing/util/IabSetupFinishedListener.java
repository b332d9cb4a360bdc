package com.milerio.android.vending.billing.util;

/** Stand-in for a Google Play billing helper callback. */
public interface IabSetupFinishedListener {

	void onIabSetupFinished(ValidationError result);
}
