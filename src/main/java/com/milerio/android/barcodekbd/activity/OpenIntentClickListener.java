/*
 * When the preference is clicked, starts the activity built by the application's
 * buildLicenseIntent, reached through the fragment's app field, and returns true to mark the click
 * as handled.
 */
package com.milerio.android.barcodekbd.activity;

import android.preference.Preference;

final class OpenIntentClickListener implements Preference.OnPreferenceClickListener {

    final BarcodeSettingsFragment fragment;

    OpenIntentClickListener(BarcodeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    // ************************ INSTANCE METHODS *****************************

    @Override
    public final boolean onPreferenceClick(Preference preference) {

        fragment.getActivity()
                .startActivity(this.fragment.app.buildLicenseIntent(fragment.getActivity()));

        return true;
    }
}
