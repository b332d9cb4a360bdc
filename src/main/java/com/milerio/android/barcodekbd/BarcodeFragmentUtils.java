/*
 * Registers the two barcode settings fragments alongside the fragments that the inherited
 * registration already adds.
 */
package com.milerio.android.barcodekbd;

import com.android.inputmethod.latin.utils.FragmentUtils;
import com.milerio.android.barcodekbd.activity.BarcodeSecondaryFragment;
import com.milerio.android.barcodekbd.activity.BarcodeSettingsFragment;

/**
 * Adaptation of the FragmentUtils.
 * 
 */
public class BarcodeFragmentUtils extends FragmentUtils {

    /**
     * Initialize all supported fragments.
     */
    @Override
    protected void initLatinImeFragments() {
    	// Keeps the superclass registrations; without this call only the two barcode fragments
    	// would be added.
    	super.initLatinImeFragments();
    	
    	addFragment(BarcodeSettingsFragment.class);
    	addFragment(BarcodeSecondaryFragment.class);
    }
}
