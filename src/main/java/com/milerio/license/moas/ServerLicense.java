/*
 * A license that also holds activation and license keys, can request a license from a server, can
 * be restored from a LicenseStore and exposes its application descriptor.
 */
package com.milerio.license.moas;

import com.milerio.commons.info.Descriptor;
import com.milerio.license.License;

public interface ServerLicense extends License {
	public abstract void setActivationKey(String key);
	public abstract void setLicenseKey(String key);
	public abstract String requestLicense(String endpoint, String displayName, String signature, String deviceId, String deviceType, String deviceOs, String enterpriseMarker) throws ServerException;
	public abstract String restore(LicenseStore store);
	public abstract String getActivationKey();
	public abstract Descriptor getApplication();
}
