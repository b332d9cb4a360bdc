package com.milerio.android.barcodekbd.activity;

import com.android.inputmethod.latin.settings.SettingsFragment;

/**
 * The second settings page that the settings activity may show: the keyboard's own preferences.
 */
public class BarcodeSecondaryFragment extends SettingsFragment {
}
