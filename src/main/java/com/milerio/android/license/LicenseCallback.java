package com.milerio.android.license;

import com.milerio.license.License;
import com.milerio.license.LicenseListener;

/**
 * LicenseInfo creates this with itself as both arguments.
 */
final class LicenseCallback implements LicenseListener
{
	final LicenseInfo info;

	/**
	 * Back link to the license info this callback is acting for.
	 */
	private LicenseInfo licenseInfo;

	LicenseCallback(LicenseInfo info, LicenseInfo configuration)
	{
		this.info = info;
		this.licenseInfo = configuration;
	}

	@Override
	public void report(License license, String message, Throwable error)
	{
		// takes over the license state unless it is rejected
		this.info.acceptsLicense(license);

		if (LicenseInfo.stateOf(this.licenseInfo.expiry) == LicenseType.INVALID)
		{
			LicenseInfo.logger.error("License validation error while setting data: %s", message, error);
			this.licenseInfo.errorMessage = message;
		}
		else
		{
			this.licenseInfo.errorMessage = null;
		}

		/*
		 * Inform the possible observer.
		 */
		if (this.licenseInfo.listener != null)
			this.licenseInfo.listener.report(license, message, error);

		if (this.licenseInfo.playLicense != license && this.licenseInfo.iabLicense != license)
		{
			/*
			 * Licenses not kept by the license info are released.
			 */
			license.dispose();
		}
	}
}
