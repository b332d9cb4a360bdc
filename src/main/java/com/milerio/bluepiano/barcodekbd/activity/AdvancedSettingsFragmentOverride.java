package com.milerio.bluepiano.barcodekbd.activity;

import com.android.inputmethod.latin.settings.SettingsFragment;

/**
 * The second settings page of the BluePiano flavour that the settings activity may show: the
 * keyboard's own preferences.
 */
public class AdvancedSettingsFragmentOverride extends SettingsFragment {
}
