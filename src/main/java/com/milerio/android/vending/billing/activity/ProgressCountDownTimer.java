/*
 * Drives the demo countdown. Each tick adds one step to the stored progress and redraws without
 * reloading, and the finish enables the button and fills the bar to its maximum.
 */
package com.milerio.android.vending.billing.activity;

import android.os.CountDownTimer;

final class ProgressCountDownTimer extends CountDownTimer {
	final DemoJammerActivityInAppBilling activity;

	ProgressCountDownTimer(final DemoJammerActivityInAppBilling demoJammerActivityInAppBilling,
			final long millisInFuture, final long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = demoJammerActivityInAppBilling;
	}

	@Override
	public final void onTick(final long millisUntilFinished) {
		this.activity.getBillingManager().incrementProgress();
		this.activity.updateViews(false);
	}

	@Override
	public final void onFinish() {
		this.activity.getBillingManager().enableButton();
		// Setting progress to the bar's maximum leaves the bar full, however many ticks actually
		// ran.
		this.activity.getBillingManager().setProgress(this.activity.progressBar.getMax());
		this.activity.updateViews(false);
	}
}
