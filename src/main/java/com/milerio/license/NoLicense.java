/*
 * A license with no data and no expiry: validate reports its type to the listener and returns
 * true, and getExpiry always gives the status code -2.
 */
package com.milerio.license;

/**
 * Implementation of a non-valid license
 */
public final class NoLicense implements License {
	private int type = 'D';

	public final boolean validate(LicenseListener listener) {
		listener.report(this, "No license (type " + this.type + ")", null);
		return true;
	}

	public final int getType() {
		return this.type;
	}

	/**
	 * Do nothing
	 */
	public final void setData(Object a) {}

	public final void dispose() {}

	public final long getExpiry() {
		return -2;
	}

	public final Object getData() {
		return null;
	}
}
