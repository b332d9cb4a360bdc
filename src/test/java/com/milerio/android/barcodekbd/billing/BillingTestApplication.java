package com.milerio.android.barcodekbd.billing;

import com.milerio.android.CoreTestApplication;
import com.milerio.android.license.LicenseInfo;
import com.milerio.android.license.LicenseValidator;
import com.milerio.android.vending.billing.BillingEnvironment;

import org.robolectric.util.ReflectionHelpers;

/**
 * The Barcode Keyboard in-app billing flavour's billing and licence manager on the core test
 * application; it also clears the billing singletons that Robolectric keeps between tests.
 */
public class BillingTestApplication extends CoreTestApplication {

	@Override
	public void onCreate() {
		ReflectionHelpers.setStaticField(BillingEnvironment.class, "instance", null);
		ReflectionHelpers.setStaticField(LicenseValidator.class, "instance", null);
		super.onCreate();
	}

	@Override
	public BillingEnvironment createBillingHelper() {
		return BarcodeKeyboardBillingManager.getInstance(this);
	}

	@Override
	protected LicenseInfo createLicenseManager() {
		return new BarcodeKeyboardLicenseManager(this);
	}
}
