package com.milerio.android.barcodekbd.billing;

import static org.robolectric.util.ReflectionHelpers.setStaticField;

import com.milerio.android.barcodekbd.KeyboardTestApplication;
import com.milerio.android.license.LicenseValidator;
import com.milerio.android.vending.billing.BillingEnvironment;

/**
 * The Barcode Keyboard in-app billing flavour, after clearing the singletons that Robolectric
 * keeps from the last test and that its onCreate may create only once.
 */
public class BillingTestApplication extends BarcodeKeyboardInAppBillingApplication {

	@Override
	public void onCreate() {
		KeyboardTestApplication.resetSingletons();
		setStaticField(BillingEnvironment.class, "instance", null);
		setStaticField(LicenseValidator.class, "instance", null);
		super.onCreate();
	}
}
