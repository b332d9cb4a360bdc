package com.milerio.bluepiano.barcodekbd.activity;

import com.android.inputmethod.latin.settings.SettingsActivity;
import com.milerio.android.barcodekbd.activity.BarcodeSettingsFragment;

/**
 * Settings activity that starts with
 * {@link com.milerio.android.barcodekbd.activity.BarcodeSettingsFragment}.
 */
public class SettingsActivityOverride extends SettingsActivity {

    /**
     * Uses the barcode keyboard settings fragment as default.
     */
    @Override
    protected String getDefaultFragment() {
        // The default fragment is named by its fully qualified class name.
        return BarcodeSettingsFragment.class.getName();
    }

}
