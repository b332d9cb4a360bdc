package com.milerio.android.barcodekbd.activity;

import android.preference.PreferenceFragment;

/**
 * Second settings fragment that BarcodeFragmentUtils lets the settings activity open; it has no
 * entries of its own.
 */
public class BarcodeSecondaryFragment extends PreferenceFragment {
}
