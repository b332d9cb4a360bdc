package com.milerio.license;

/**
 * Implementation of a fixed license
 */
public final class FixLicense implements License {
	/**
	 * Set internal fields
	 */
	private long		 expiry = 0;
	private int			 type   = 'O';
	private Object		 data;

	/**
	 * Set any additional data
	 */
	public final void setData(Object a) {
		this.data = a;
	}

	/**
	 * Returns any additional data
	 */
	public final Object getData() {
		return this.data;
	}

	/**
	 * Returns the type of the license
	 */
	public final int getType() {
		return this.type;
	}

	public final String toString() {
		return "Fix license (" + type + "," + expiry + "," + data + ")";
	}

	/**
	 * Returns the expiration timestamp
	 */
	public final long getExpiry() {
		return this.expiry;
	}

	/**
	 * Implement abstract methods
	 */
	public final boolean validate(LicenseListener listener) {
		return false;
	}

	public final void dispose() {}
}
