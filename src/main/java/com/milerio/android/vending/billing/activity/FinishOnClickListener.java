package com.milerio.android.vending.billing.activity;

import android.view.View;

/**
 * Closes the demo screen when its view is clicked.
 */
final class FinishOnClickListener implements View.OnClickListener {
	final DemoJammerActivityInAppBilling activity;

	/**
	 * Constructs a FinishOnClickListener.
	 * 
	 * @param demoJammerActivityInAppBilling
	 *            {@link DemoJammerActivityInAppBilling} in which this
	 *            {@link View.OnClickListener} is used.
	 */
	FinishOnClickListener(final DemoJammerActivityInAppBilling demoJammerActivityInAppBilling) {
		this.activity = demoJammerActivityInAppBilling;
	}

	@Override
	public final void onClick(final View view) {
		this.activity.finish();
	}
}
