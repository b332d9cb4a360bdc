/*
 * Application variant that unlocks the full version through in-app billing by supplying this app's
 * billing manager and license manager from the base application's factory methods.
 */
package com.milerio.android.barcodekbd.billing;

import com.milerio.android.barcodekbd.BarcodeKeyboardApplication;
import com.milerio.android.license.LicenseInfo;
import com.milerio.android.vending.billing.BillingEnvironment;

/**
 * "Barcode Keyboard" Android-App with Full-Version-Unlock via
 * in-app-billing.
 */
public class BarcodeKeyboardInAppBillingApplication extends BarcodeKeyboardApplication {

    /**
     * Creates the {@link BarcodeKeyboardBillingManager}
     */
    @Override
    public final BillingEnvironment createBillingHelper() {
        // Each call builds a new manager inside getInstance before initialize receives it.
        return BarcodeKeyboardBillingManager.getInstance(this);
    }

    /**
     * Creates the {@link BarcodeKeyboardLicenseManager}
     */
    @Override
    protected final LicenseInfo createLicenseManager() {
        return new BarcodeKeyboardLicenseManager(this);
    }

}
