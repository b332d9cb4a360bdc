/*
 * The application subclass that plugs in this app's billing environment, obtained through
 * BluePianoBillingManager.getInstance with this application as context, and its license manager.
 */
package com.milerio.bluepiano.barcodekbd.billing;

import com.milerio.android.license.LicenseInfo;
import com.milerio.android.vending.billing.BillingEnvironment;
import com.milerio.bluepiano.barcodekbd.BluePianoApplication;

/** Main application */
public class BluePianoInAppBillingApplication extends BluePianoApplication
{
    @Override
	public final BillingEnvironment createBillingHelper()
	{
    	return BluePianoBillingManager.getInstance( this);
	}

    @Override
	protected final LicenseInfo createLicenseManager()
	{
		return new BluePianoLicenseManager( this);
	}
}
