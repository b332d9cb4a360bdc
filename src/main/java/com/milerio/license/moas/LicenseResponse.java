/*
 * Server response carrying a display name and a license key.
 */
package com.milerio.license.moas;

public interface LicenseResponse extends ServerResponse {
	public abstract String getDisplayName();
	public abstract String getLicenseKey();
}
