package com.milerio.android.barcodekbd.billing;

import static org.robolectric.util.ReflectionHelpers.setStaticField;

import com.android.inputmethod.milerio.preferences.KeyboardConfiguration;
import com.milerio.android.CoreTestApplication;
import com.milerio.android.barcodekbd.CameraConfiguration;
import com.milerio.android.license.LicenseValidator;
import com.milerio.android.vending.billing.BillingEnvironment;

/**
 * The Barcode Keyboard in-app billing flavour, after clearing the singletons that Robolectric
 * keeps from the last test and that its onCreate may create only once.
 */
public class BillingTestApplication extends BarcodeKeyboardInAppBillingApplication {

	@Override
	public void onCreate() {
		CoreTestApplication.resetSingletons();
		setStaticField(CameraConfiguration.class, "instance", null);
		setStaticField(KeyboardConfiguration.class, "s_instance", null);
		setStaticField(BillingEnvironment.class, "instance", null);
		setStaticField(LicenseValidator.class, "instance", null);
		super.onCreate();
	}
}
