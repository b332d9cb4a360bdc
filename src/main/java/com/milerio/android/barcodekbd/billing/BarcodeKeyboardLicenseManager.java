package com.milerio.android.barcodekbd.billing;

import com.milerio.android.TApplication;
import com.milerio.android.license.LicenseInfo;
import com.milerio.android.vending.billing.LicenseChecker;
import com.milerio.license.License;

public final class BarcodeKeyboardLicenseManager extends LicenseInfo
{

    /**
     * Construct an {@link LicenseInfo} for an {@link TApplication}
     *
     * @param application the application
     */
    BarcodeKeyboardLicenseManager(TApplication application)
    {
        super(application);

    }

    @Override
    protected final License createLicenseSource()
    {
        License source = getIabLicense();

        // Falls back to the base license source when no in-app-billing license is available.
        return source == null ? super.createLicenseSource() : source;
    }

    /**
     * Creates a new in-app-billing license source.
     *
     * @return A new in-app-billing license source.
     */
    @Override
    protected final LicenseChecker createIabLicense()
    {
        // Each call returns a new, unfilled checker.
        return new LicenseChecker();
    }

}
