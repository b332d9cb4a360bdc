package com.milerio.android.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.milerio.android.resources.StringRes;
import com.milerio.license.License;
import com.milerio.license.LicenseListener;

/**
 * Google Play Billing license provider.
 */
public final class PlayBillingLicense implements License
{
	/**
	 * Always null, so every log call guarded by it is skipped; a non-null tag turns on logging
	 * here and in PurchaseRecorder.
	 */
	static final String logTag = null;

	/**
	 * The license data: purchase data and token joined by '#'.
	 */
	String licenseData;

	/**
	 * Expiration timestamp of this license or a negative state code.
	 */
	long expiration;

	/**
	 * Billing helper class.
	 */
	com.android.vending.a.a_2 billing;

	ValidationTask validationTask;

	/**
	 * Turns the outcome into an expiration code and reports it: -1 on an exception, -2 when no
	 * positive expiry was applied, otherwise the expiry is kept. Returns true only for an acquired
	 * license.
	 */
	static boolean notifyResult(PlayBillingLicense license,
			Throwable exception, LicenseListener listener)
	{
		final Context context = license.billing.b();

		final com.android.vending.a.d dexc;
		if (exception instanceof com.android.vending.a.d)
			dexc = (com.android.vending.a.d) exception;
		else
			dexc = null;

		if (exception != null)
		{
			final String message;

			if (dexc == null)
			{
				message = context.getString(StringRes.billing_error_failed);
			}
			else
			{
				final int messageId;

				// The code carried by the exception picks the text; -108 shares the generic
				// failure text, and unknown codes get a text with the code formatted into it.
				switch (dexc.a())
				{
				case -109:
					messageId = StringRes.billing_error_109;
					break;
				case -108:
					messageId = StringRes.billing_error_failed;
					break;
				case -107:
					messageId = StringRes.billing_error_107;
					break;
				case -106:
					messageId = StringRes.billing_error_106;
					break;
				case -105:
					messageId = StringRes.billing_error_105;
					break;
				case -104:
					messageId = StringRes.billing_error_104;
					break;
				case -103:
					messageId = StringRes.billing_error_103;
					break;
				case -102:
					messageId = StringRes.billing_error_102;
					break;
				case -101:
					messageId = StringRes.billing_error_101;
					break;
				default:
					messageId = StringRes.billing_error_code;
					break;
				}
				message = context.getString(messageId, dexc.a());
			}

			if (logTag != null)
				Log.e(logTag, "billing procedure failed: " + message, exception);

			license.expiration = -1;
			listener.report(license, message, exception);
			return false;
		}
		// else: check the acquired license
		if (license.expiration <= 0)
		{
			if (logTag != null)
				Log.w(logTag, "billing license expired");

			// This also replaces -3 from an empty purchase list, so callers see -2 for any missing
			// license.
			license.expiration = -2;
			listener.report(license, "No license acquired", null);
			return false;
		}

		// valid license acquired
		if (logTag != null)
			Log.w(logTag, "billing license acquired");

		listener.report(license, "Found acquired license", null);
		return true;

	}

	/**
	 * -1 marks the data as not yet checked; LicenseInfo.applyLicense starts validation only for
	 * that value.
	 */
	private void setLicenseData(String legacy)
	{
		licenseData = legacy;
		expiration = -1;
	}

	/**
	 * Returns the {@link License License} object expiration time in milliseconds.
	 * 
	 * @return Expiration timestamp.
	 */
	@Override
	public long getExpiry()
	{
		return expiration;
	}

	/**
	 * @return True if the billing helper has been released.
	 */
	public boolean isDisposed()
	{
		return billing == null;
	}

	/**
	 * @see com.milerio.license.License#dispose()
	 */
	@Override
	public void dispose()
	{
		if (billing != null)
		{
			billing.a();
			billing = null;
		}
	}

	/**
	 * @see com.milerio.license.License#getType()
	 */
	@Override
	public int getType()
	{
		// LicenseInfo compares against 66 to recognise this provider.
		return 66;
	}

	/**
	 * @see com.milerio.license.License#getData()
	 */
	@Override
	public Object getData()
	{
		return licenseData;
	}

	/**
	 * @see com.milerio.license.License#setData(java.lang.Object)
	 */
	@Override
	public void setData(Object data)
	{
		setLicenseData((String) data);
	}

	/**
	 * Validates this license for valid content and non-zero expiration time.
	 * Once the validation process ends, this license object reflects the new
	 * license state (expiration, content).
	 * 
	 * @param callback
	 *            Callback for the licence state.
	 * @return True if the license validation was performed or the validation
	 *         task was started.
	 * @see com.milerio.license.License#validate(com.milerio.license.LicenseListener)
	 */
	@Override
	public boolean validate(LicenseListener callback)
	{
		if (this.licenseData != null)
		{
			try
			{
				if (logTag != null)
					Log.d(logTag, "validate> this.licenseData="
							+ this.licenseData);

				final PurchaseRecorder listener = new PurchaseRecorder(this);
				// Text before the first '#' is passed as the second argument and the rest as the
				// first. Without a '#', the whole string is the first argument and the second is
				// null.
				final int sep = this.licenseData.indexOf('#');
				final String signature = (sep < 0 ? null : this.licenseData.substring(0, sep));
				final String purchaseData = (sep < 0 ? this.licenseData : this.licenseData.substring(sep + 1));
				this.billing.a(purchaseData, signature, listener);
				// Must run before notifyResult, which reads the expiration that applyTo writes.
				listener.applyTo(this);

				notifyResult(this, null, callback);
			}
			catch (Throwable e)
			{
				notifyResult(this, e, callback);
			}
			// Returns true even when validation failed; the outcome reaches only the callback.
			return true;
		}

		// billing must not be null, that is, not disposed. The lock stops two callers from both
		// starting a task; the task clears the field itself when it finishes.
		synchronized (this.billing)
		{
			if (logTag != null)
				Log.d(logTag, "validate> this.task=" + this.validationTask);

			if (this.validationTask != null)
				return false;

			// Zero is the VALIDATING state in LicenseInfo.stateOf until the task reports.
			this.expiration = 0;
			this.validationTask = new ValidationTask(this, callback);

			// the validation runs on a background thread
			new Thread(this.validationTask, "Google Play Billing").start();

			return true;
		}
	}

	/**
	 * Starts the purchase flow for the specified item.
	 * 
	 * @param sku
	 *            The SKU (<i>Stock Keeping Unit</i>) identifier of the product
	 *            to purchase.
	 * @param activity
	 *            The foreground activity.
	 * @param callback
	 *            The callback that will receive the result.
	 * @return True if the starting process was successful, false otherwise.
	 */
	public boolean startPurchase(String sku, Activity activity,
			LicenseListener callback)
	{
		try
		{
			if (logTag != null)
				Log.i(logTag, "starting purchase flow for " + sku);

			// Returns true even if the flow did not start; that failure reaches the callback with
			// expiration -3.
			if (!this.billing.a(activity, sku))
			{
				this.expiration = -3;
				callback.report(this,
						activity.getString(StringRes.billing_purchase_not_started), null);
			}
			return true;
		}
		catch (Throwable exc)
		{
			return notifyResult(this, exc, callback);
		}
	}

	/**
	 * Handles the result from a previous in-app purchase procedure.
	 * 
	 * @param requestCode
	 * @param data
	 * @param callback
	 * @see #startPurchase(String, Activity, LicenseListener)
	 */
	public boolean handlePurchaseResult(int requestCode, Intent data,
			LicenseListener callback)
	{
		try
		{
			final String[] result = com.android.vending.a.a_2.a(requestCode, data);
			final String token = result[0];
			final String json = result[1];
			// Only stores the result and marks it unchecked. Success sends no callback, so a later
			// validate must check the data.
			setLicenseData(json + '#' + token);
			return true;
		}
		catch (Throwable exc)
		{
			return notifyResult(this, exc, callback);
		}
	}

	/**
	 * Queries the given in-app billing items.
	 * 
	 * @param productIds
	 *            List of product identifiers.
	 * @param listener
	 *            The listener that will receive the operation result.
	 * @return The result code of the billing helper.
	 */
	public int queryItems(String[] productIds, com.android.vending.a.b_2 listener)
	{
		return this.billing.a(productIds, listener);
	}
}
