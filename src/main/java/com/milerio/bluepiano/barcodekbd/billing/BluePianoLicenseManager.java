package com.milerio.bluepiano.barcodekbd.billing;

import com.milerio.android.TApplication;
import com.milerio.android.license.LicenseInfo;
import com.milerio.android.vending.billing.LicenseChecker;
import com.milerio.license.License;

/**
 * License manager that prefers the in-app billing license over the base license source.
 */
public final class BluePianoLicenseManager extends LicenseInfo {
	
	/**
	 * Constructor
	 * 
	 * @param app is the application object
	 */
	BluePianoLicenseManager(TApplication app ) {
		super( app);
	}
	

	/**
	 * Returns the in-app billing license if available, otherwise the
	 * license source of the base implementation.
	 */
	@Override
	protected final License createLicenseSource() {
		// A null result means no in-app license is present, so the base implementation's source is
		// used.
		License    license = getIabLicense();
		if( license == null) {
			license = super.createLicenseSource();
		}
		return license;
	}

	
	@Override
	protected final LicenseChecker createIabLicense() {
		// The in-app license is checked by a LicenseChecker, which LicenseValidator fills through
		// setResponse.
		return new LicenseChecker();
	}
}
