package com.android.inputmethod.latin.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.milerio.android.barcodekbd.XmlResourceIds;

/**
 * The keyboard's own preferences (the "KEYBOARD." keys).
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(XmlResourceIds.preferences_keyboard);
    }
}
