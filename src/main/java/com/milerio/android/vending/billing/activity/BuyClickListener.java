/*
 * Opens IabListActivity when its view is clicked, started from the DemoJammerActivityInAppBilling
 * it was built with.
 */
package com.milerio.android.vending.billing.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the purchase list from the demo screen.
 */
final class BuyClickListener implements View.OnClickListener {
	final DemoJammerActivityInAppBilling activity;

	BuyClickListener(DemoJammerActivityInAppBilling activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// That activity is both the Intent's context and the caller.
		this.activity.startActivity(new Intent(this.activity, IabListActivity.class));
	}
}
