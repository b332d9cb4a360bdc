/*
 * Preferences screen for the internal camera scanner: it passes a resource id to its base class,
 * and once the screen is ready it builds a ZxingPreferences helper and binds it to that screen. It
 * also asks the helper to refresh whenever the base class refreshes license state.
 */
package com.milerio.zxing.client.android.activity;

import android.os.Bundle;
import android.preference.PreferenceScreen;

import com.google.zxing.client.android.ag;
import com.milerio.android.activity.CommonPreferences;
import com.milerio.zxing.client.android.ZxingPreferences;

/**
 * Activity subclass to work with ZXing.
 *
 */
public class CameraScannerInternalExtendedPreferences extends CommonPreferences {

    /**
     * Stays null until onPreferencesReady runs.
     */
    ZxingPreferences prefsHelper = null;

    public CameraScannerInternalExtendedPreferences() {
        super(ag.a);
    }

    @Override
    protected final void onPreferencesReady(Bundle savedInstanceState, PreferenceScreen preferenceScreen) {
        prefsHelper = ZxingPreferences.fromContext(this);
        prefsHelper.bindScreen(preferenceScreen);
    }

    @Override
    protected final void refreshLicenseState() {
        super.refreshLicenseState();
        // Relies on onPreferencesReady having run first, since prefsHelper is only assigned there.
        prefsHelper.refreshState();
    }

}
