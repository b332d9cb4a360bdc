package com.milerio.android.barcodekbd;

import com.android.inputmethod.milerio.preferences.KeyboardConfiguration;
import com.milerio.android.CoreTestApplication;

import org.robolectric.util.ReflectionHelpers;

/**
 * The Barcode Keyboard application, after clearing the singletons that Robolectric keeps from the
 * last test and that its onCreate may create only once.
 */
public class KeyboardTestApplication extends BarcodeKeyboardApplication {

    @Override
    public void onCreate() {
        resetSingletons();
        super.onCreate();
    }

    /** The singletons of the keyboard, cleared for any flavour's test application. */
    public static void resetSingletons() {
        CoreTestApplication.resetSingletons();
        ReflectionHelpers.setStaticField(CameraConfiguration.class, "instance", null);
        ReflectionHelpers.setStaticField(KeyboardConfiguration.class, "s_instance", null);
    }
}
