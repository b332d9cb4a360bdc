/*
 * Registers the barcode settings fragment and an advanced settings override on top of the
 * fragments the base class adds first.
 */
package com.milerio.bluepiano.barcodekbd;

import com.android.inputmethod.latin.utils.FragmentUtils;
import com.milerio.android.barcodekbd.activity.BarcodeSettingsFragment;
import com.milerio.bluepiano.barcodekbd.activity.AdvancedSettingsFragmentOverride;

public class BluePianoFragments extends FragmentUtils {

    @Override
    protected void initLatinImeFragments() {
        super.initLatinImeFragments();
        addFragment(BarcodeSettingsFragment.class);
        addFragment(AdvancedSettingsFragmentOverride.class);
    }
}
