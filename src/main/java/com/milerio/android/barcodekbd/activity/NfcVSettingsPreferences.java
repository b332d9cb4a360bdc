/*
 * Shows the NFC-V settings screen, ties its options to the nfcVEnabled preference, and keeps the
 * two data-block summaries showing their numeric values. The summaries are filled once from
 * CameraConfiguration when the screen is ready, and again whenever onPreferenceChange runs for
 * those keys.
 */
package com.milerio.android.barcodekbd.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.milerio.android.activity.CommonPreferences;
import com.milerio.android.barcodekbd.CameraConfiguration;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.XmlResourceIds;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;
import com.milerio.android.util.ParseUtils;

public class NfcVSettingsPreferences extends CommonPreferences {
    
    public NfcVSettingsPreferences() {
        super(XmlResourceIds.nfcVSettings);
    }
    
    @Override
    protected final void onPreferencesReady(final Bundle savedInstanceState, final PreferenceScreen preferenceScreen) {
        super.onPreferencesReady(savedInstanceState, preferenceScreen);
        CameraConfiguration config = CameraConfiguration.getInstance();
        // Every dependent option below shares this key, so switching it off disables the whole
        // group at once.
        String onoffkey = BarcodeKbdPreferences.nfcVEnabled;
        preferenceScreen.findPreference(BarcodeKbdPreferences.nfcVReverseUid).setDependency(onoffkey);
        preferenceScreen.findPreference(BarcodeKbdPreferences.nfcVReverseUserData).setDependency(onoffkey);
        preferenceScreen.findPreference(BarcodeKbdPreferences.nfcVGroupHex).setDependency(onoffkey);
        preferenceScreen.findPreference(BarcodeKbdPreferences.nfcVAddressFlag).setDependency(onoffkey);
        preferenceScreen.findPreference(BarcodeKbdPreferences.nfcVOptionFlag).setDependency(onoffkey);
        preferenceScreen.findPreference(BarcodeKbdPreferences.nfcVMultiBlockRead).setDependency(onoffkey);
        Preference pref = bindPreference(preferenceScreen, BarcodeKbdPreferences.nfcVDataBlockStart, false, true);
        pref.setDependency(onoffkey);
        // Calling the change handler directly with the stored value fills in the summary before
        // the user edits anything.
        onPreferenceChange(pref, config.getNfcVDataBlockStart());
        pref = bindPreference(preferenceScreen, BarcodeKbdPreferences.nfcVDataBlockLength, false, true);
        pref.setDependency(onoffkey);
        onPreferenceChange(pref, config.getNfcVDataBlockLength());
        preferenceScreen.findPreference(BarcodeKbdPreferences.nfcVConfirmNeeded).setDependency(onoffkey);
    }
    
    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // Only the two data-block keys are answered here, always with true; every other key gets
        // the superclass's answer.
        boolean res = true;
        String key = preference.getKey();
        if (key.equals(BarcodeKbdPreferences.nfcVDataBlockStart)) {
            // The 0 passed is the fallback given to the parser; the parsed Integer, for example 4
            // from "4", fills the summary's format argument.
            Integer value = ParseUtils.parseInteger(newValue, 0);
            preference.setSummary(getString(StringRes.nfcVDataBlockStartSummary, value));
        } else if (key.equals(BarcodeKbdPreferences.nfcVDataBlockLength)) {
            Integer value = ParseUtils.parseInteger(newValue, 0);
            preference.setSummary(getString(StringRes.nfcVDataBlockLengthSummary, value));
        } else {
            res = super.onPreferenceChange(preference, newValue);
        }
        return res;
    }
    
}
