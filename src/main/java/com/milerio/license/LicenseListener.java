/*
 * Callback through which a license reports a message and an optional error.
 */
package com.milerio.license;

public interface LicenseListener {
	public abstract void report(License l, String s, Throwable t);
}
