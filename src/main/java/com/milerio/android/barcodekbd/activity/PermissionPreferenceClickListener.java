/*
 * Preference click handler that opens the permission settings screen through the
 * AskPermissionManager instance for the fragment's activity, and returns true to mark the click as
 * handled.
 */
package com.milerio.android.barcodekbd.activity;

import android.preference.Preference;

import com.milerio.android.permission.AskPermissionManager;

final class PermissionPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final BarcodeSettingsFragment owner;

    PermissionPreferenceClickListener(BarcodeSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AskPermissionManager.getInstance(owner.getActivity(), 0).openPreferences();
        return true;
    }
}
