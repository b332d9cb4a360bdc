/*
 * Shows the other-NFC settings screen from its XML resource and ties three of its options to the
 * on/off preference nfcOtherEnabled.
 */
package com.milerio.android.barcodekbd.activity;

import android.os.Bundle;
import android.preference.PreferenceScreen;

import com.milerio.android.activity.CommonPreferences;
import com.milerio.android.barcodekbd.XmlResourceIds;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;

public class NfcOtherSettingsPreferences extends CommonPreferences {
    
    public NfcOtherSettingsPreferences() {
        super(XmlResourceIds.nfcOtherSettings);
    }
    
    @Override
    protected final void onPreferencesReady(final Bundle savedInstanceState, final PreferenceScreen preferenceScreen) {
        super.onPreferencesReady(savedInstanceState, preferenceScreen);
        // setDependency disables each of these whenever the nfcOtherEnabled preference disables
        // its dependents, such as an unchecked checkbox; that key must already exist on the
        // screen.
        preferenceScreen.findPreference(BarcodeKbdPreferences.nfcOtherReverseTagId).setDependency(BarcodeKbdPreferences.nfcOtherEnabled);
        preferenceScreen.findPreference(BarcodeKbdPreferences.nfcOtherGroupHex).setDependency(BarcodeKbdPreferences.nfcOtherEnabled);
        preferenceScreen.findPreference(BarcodeKbdPreferences.nfcOtherConfirmNeeded).setDependency(BarcodeKbdPreferences.nfcOtherEnabled);
    }
    
}
