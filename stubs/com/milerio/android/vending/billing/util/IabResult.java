package com.milerio.android.vending.billing.util;

/**
 * Stand-in for Google Play billing's result type under the name LicenseCheckTask builds: the same
 * object as {@link ValidationError}.
 */
public final class IabResult extends ValidationError {

	public IabResult(int response, String message) {
		super(response, message);
	}
}
