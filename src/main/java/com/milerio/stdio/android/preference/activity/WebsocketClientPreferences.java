package com.milerio.stdio.android.preference.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.milerio.android.R;

/**
 * Preferences for web-socket client devices.
 * <p>
 * This class provides specific support functions for web-socket client devices:
 * <ul>
 * <LI><code>STDIO.SSL_ENABLED</code> Enable secure web-socket.
 * <LI><code>STDIO.SSL_KEYSTORE_ENABLED</code> Enable certificates keystore file.
 * <LI><code>STDIO.SSL_KEYSTORE_FILE</code> Keystore file to validate server certificates
 * </ul>
 */
public class WebsocketClientPreferences extends INetClientPreferences {

    private CheckBoxPreference sslEnabledPreference; 

    private CheckBoxPreference sslKeystoreEnabledPreference; 
    private EditTextPreference sslKeystoreFilePreference;

    @Override
    protected final void loadPreferencesResource () {
        addPreferencesFromResource(R.xml.wsclient_preferences);
    }


    @Override
    protected final void initPreferences (Bundle instanceState, PreferenceScreen scrn) {
        // Same SSL wiring as HttpClientPreferences, without response format or request page; only
        // result codes 1 and 2 are handled.
        super.initPreferences(instanceState, scrn);

        // Bind SSL preferences
        sslEnabledPreference = (CheckBoxPreference) findAndBindPreference(scrn, "STDIO.SSL_ENABLED", this, null);

        // "Enable keystore entries" depends on "SSL Enabled"
        sslKeystoreEnabledPreference = (CheckBoxPreference) findAndBindPreference(scrn, "STDIO.SSL_KEYSTORE_ENABLED", this, null);
        // Chained dependencies: clearing SSL disables the keystore checkbox, which then disables
        // the file entry.
        if (sslKeystoreEnabledPreference != null) {
            sslKeystoreEnabledPreference.setDependency("STDIO.SSL_ENABLED");
        }

        sslKeystoreFilePreference = (EditTextPreference) findAndBindPreference(scrn, "STDIO.SSL_KEYSTORE_FILE", this, null);
        if (sslKeystoreFilePreference != null) {
            sslKeystoreFilePreference.setDependency("STDIO.SSL_KEYSTORE_ENABLED");
        }
        
    }


    @Override
    protected final void bindPreferenceValues () {
        super.bindPreferenceValues();

        // Assign shared preferences values 
        final SharedPreferences prefs = getPreferenceManager().getDefaultSharedPreferences(this);

        // Only the keystore file is replayed; the SSL checkboxes keep their stored state without
        // being saved again.
        if (sslKeystoreFilePreference != null) {
            onPreferenceChange(sslKeystoreFilePreference,
                prefs.getString("STDIO.SSL_KEYSTORE_FILE", null));
        }

    }


    @Override
    public boolean onPreferenceChange (Preference preference, Object value) {

        // Checkbox values are stored without validation.
        if (preference == sslEnabledPreference) {
            
            // Store value when secure connection is enabled/disabled
            saveValue(preference.getKey(), value);   
            
        } else if (preference == sslKeystoreEnabledPreference) {

            // Store value when keystore is enabled/disabled
            saveValue(preference.getKey(), value);   

        } else if (preference == sslKeystoreFilePreference) {

            // Keystore file is not allowed to be blank
            if (this.validateNotBlank(value)) {
                // Update preference label
                preference.setSummary((String) value);
                // Store value
                saveValue(preference.getKey(), value);
            } else {
                // Rejection keeps the previously stored keystore file and summary.
                return false;
            }
        } else {
            // Server address, port and device name are handled by the parent classes.
            return super.onPreferenceChange(preference, value);
        }
        
        return true;
    }


}
