package com.milerio.android.barcodekbd.activity;

import com.android.inputmethod.latin.settings.SettingsActivity;

/**
 * Wrapper for barcode extension of settings UI.
 *
 */
public class SettingsActivityOverride extends SettingsActivity {
    
    @Override
    protected String getDefaultFragment() {
        // The settings UI opens on the barcode settings fragment by default.
        return BarcodeSettingsFragment.class.getName();
    }
    
}
