/*
 * Runs the license check of a CommonPreferences screen when the bound preference is clicked.
 */
package com.milerio.android.activity;

import android.preference.Preference;

/**
 * <code>OnPreferenceClickListener</code> that starts the license check of the {@link CommonPreferences}.
 */
final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    final CommonPreferences preferences;

    PreferenceClickListener(CommonPreferences preferenceActivity) {
        preferences = preferenceActivity;
    }


    @Override
    public final boolean onPreferenceClick(Preference preference) {
        preferences.checkLicense(false);
        // Returning true tells the framework the click was handled, so it does no further
        // processing.
        return true;
    }
}
