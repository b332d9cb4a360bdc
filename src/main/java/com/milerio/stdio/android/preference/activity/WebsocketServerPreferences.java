package com.milerio.stdio.android.preference.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.milerio.android.R;

/**
 * Preferences for web-socket server devices.
 * <p>
 * Adds SSL settings (enable flag, store and key passwords) to the server port preferences.
 */
public class WebsocketServerPreferences extends INetServerPreferences {

    
    private CheckBoxPreference sslEnabledPreference; 

    private EditTextPreference sslStorePasswordPreference;
    private EditTextPreference sslKeyPasswordPreference;


    @Override
    protected final void loadPreferencesResource () {
        addPreferencesFromResource(R.xml.wsserver_preferences);
    }

    @Override
    protected final void initPreferences (Bundle instanceState, PreferenceScreen scrn) {
        // super binds the device name and server port first.
        super.initPreferences(instanceState, scrn);

        sslEnabledPreference = (CheckBoxPreference) findAndBindPreference(scrn, "STDIO.SSL_ENABLED", this, null);

        // Password entries depend on "SSL Enabled"
        sslStorePasswordPreference = (EditTextPreference) findAndBindPreference(scrn, "STDIO.SSL_STORE_PASSWORD", this, null);
        // Both password entries depend directly on SSL enabled, so clearing it disables both at
        // once.
        if (sslStorePasswordPreference != null) {
            sslStorePasswordPreference.setDependency("STDIO.SSL_ENABLED");
        }

        sslKeyPasswordPreference = (EditTextPreference) findAndBindPreference(scrn, "STDIO.SSL_KEY_PASSWORD", this, null);
        if (sslKeyPasswordPreference != null) {
            sslKeyPasswordPreference.setDependency("STDIO.SSL_ENABLED");
        }
    }

    
    @Override
    protected final void bindPreferenceValues () {
        super.bindPreferenceValues();

        // Assign shared preferences values
        final SharedPreferences prefs = getPreferenceManager().getDefaultSharedPreferences(this);     
        
        // Passwords are replayed to fill their summaries; a value never stored gives a null
        // summary.
        if (sslStorePasswordPreference != null) {
            onPreferenceChange(sslStorePasswordPreference,
                prefs.getString("STDIO.SSL_STORE_PASSWORD", null));
        }

        if (sslKeyPasswordPreference != null) {
            onPreferenceChange(sslKeyPasswordPreference,
                prefs.getString("STDIO.SSL_KEY_PASSWORD", null));
        }
     
    }
   
    @Override
    public boolean onPreferenceChange (Preference preference, Object value) {

        if (preference == sslEnabledPreference) {
            
            // Store value when secure connection is enabled/disabled
            saveValue(preference.getKey(), value);   
            
        } else if (preference == sslStorePasswordPreference) {

            // Update preference label and store value
            preference.setSummary(maskPassword(value));
            // Unlike the other text entries, passwords are not validated: an empty value is
            // accepted and stored. The summary never shows the entered text.
            saveValue(preference.getKey(), value);   

        } else if (preference == sslKeyPasswordPreference) {

            preference.setSummary(maskPassword(value));
            saveValue(preference.getKey(), value);
        } else {
            // Server port and device name are handled by the parent classes.
            return super.onPreferenceChange(preference, value);
        }
        
        return true;
    }

    /**
     * Summary of a password: null or empty stays as it is, any other value shows as a fixed row of
     * dots that tells nothing of its length.
     */
    private static String maskPassword (Object value) {
        String password = (String) value;
        return (password == null || password.isEmpty()) ? password : "\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022";
    }


    
}
