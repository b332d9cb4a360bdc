/*
 * Validates a PlayBillingLicense on a background thread: it hands itself to the billing helper as
 * the purchase recorder, applies the newest purchase, and reports through the callback.
 */
package com.milerio.android.license;

import com.milerio.license.LicenseListener;

/**
 * In-app Android Billing validation task.
 */
final class ValidationTask extends PurchaseRecorder implements Runnable
{
	/**
	 * The license to validate.
	 */
	final PlayBillingLicense owner;

	/**
	 * The callback for the license state.
	 */
	private LicenseListener callback;

	ValidationTask(PlayBillingLicense owner, LicenseListener callback)
	{
		super(owner);
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		final PlayBillingLicense owner = this.owner;
		if (owner == null)
			return;

		try
		{
			owner.billing.a(this);
			super.applyTo(owner);

			PlayBillingLicense.notifyResult(owner, null, this.callback);
		}
		catch (Throwable e)
		{
			PlayBillingLicense.notifyResult(owner, e, this.callback);
		}
		finally
		{
			// Clearing the task in finally, even after a failure, lets validate start a new task,
			// since it refuses while one is set.
			owner.validationTask = null;
		}
	}
}
