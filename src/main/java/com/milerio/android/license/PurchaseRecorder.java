/*
 * Records purchase callbacks for a PlayBillingLicense and keeps the newest one reported with
 * status 0; applyTo then writes it into the license as its data plus an expiry thirty years after
 * purchase.
 */
package com.milerio.android.license;

import android.util.Log;

import java.util.Calendar;

class PurchaseRecorder implements com.android.vending.a.c
{
	final PlayBillingLicense license;

	private long purchaseTime;

	private String purchasedItem;

	public PurchaseRecorder(PlayBillingLicense license)
	{
		this.license = license;
		this.purchasedItem = null;
		this.purchaseTime = 0;
	}

	@Override
	public void a(String details, int status, long timestamp, String resolved)
	{
		if (PlayBillingLicense.logTag != null)
			Log.d(PlayBillingLicense.logTag, "OnBillingPurchaseListener.onItemPurchased("
					+ details + "," + status + "," + timestamp
					+ "," + resolved);

		if (status == 0)
		{
			// Only a strictly later timestamp replaces the kept entry, so a tie keeps the first
			// one; since purchaseTime starts at 0, timestamps of 0 or less are never kept.
			if (timestamp > this.purchaseTime)
			{
				this.purchasedItem = details;
				this.purchaseTime = timestamp;
			}
		}
	}

	protected boolean applyTo(PlayBillingLicense license)
	{
		if (PlayBillingLicense.logTag != null)
			Log.d(PlayBillingLicense.logTag, "OnBillingPurchaseListener.applyTo> "
					+ this.purchasedItem + "," + this.purchaseTime);

		if (this.purchasedItem == null)
		{
			// With no kept purchase, the license loses its data and takes state code -3.
			license.licenseData = null;
			license.expiration = -3;
			return false;
		}

		// the latest purchase stays valid for 30 years
		license.licenseData = this.purchasedItem;
		final Calendar expiry = Calendar.getInstance();
		expiry.setTimeInMillis(this.purchaseTime);
		expiry.add(Calendar.YEAR, 30);
		license.expiration = expiry.getTimeInMillis();
		return true;
	}
}
