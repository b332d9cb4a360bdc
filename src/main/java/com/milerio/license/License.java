package com.milerio.license;

/**
 * Interface of a license handler
 */
public interface License {
	/**
	 * Initiate validation
	 */
	public abstract boolean validate(LicenseListener listener);

	/**
	 * Get expiration timestamp
	 * <p>
	 * Negative values are status codes
	 */
	public abstract long getExpiry();

	/**
	 * Store user defined object
	 */
	public abstract void setData(Object a);

	/**
	 * Get user defined object
	 */
	public abstract Object getData();

	/**
	 * Get type
	 */
	public abstract int getType();

	/**
	 * Free resources
	 */
	public abstract void dispose();
}
