package com.milerio.stdio.android.preference.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.milerio.android.R;

/**
 * Preferences connectivity shared by {@code STDIO} IP and HTTP client based devices.
 * <p>
 * This class provides preference-driven functions for:
 * <ul>
 * <li>Server address editing <code>STDIO.SERVER_ADDRESS</code>
 * <li>Server port editing <code>STDIO.SERVER_PORT</code>
 * </ul>
 */
public class INetClientPreferences extends DevicePreferences implements Preference.OnPreferenceChangeListener {

    
    private EditTextPreference serverAddressPreference;
    private EditTextPreference serverPortPreference;

    @Override
    protected void loadPreferencesResource () {
        // Not final: the HTTP and web-socket client pages load their own resource instead, which
        // must still hold the server and device entries.
        addPreferencesFromResource(R.xml.inetclient_preferences);
    }

    @Override
    protected void initPreferences (Bundle instanceState, PreferenceScreen scrn) {
        // super binds the device name and page entries first.
        super.initPreferences(instanceState, scrn);

        // Bind to edit server address dialog
        serverAddressPreference = (EditTextPreference) findAndBindPreference(scrn, "STDIO.SERVER_ADDRESS", this, null);
        // Bind to edit server port dialog
        serverPortPreference = (EditTextPreference) findAndBindPreference(scrn, "STDIO.SERVER_PORT", this, null);
    }

    @Override
    protected void bindPreferenceValues () {
        super.bindPreferenceValues();

        // Assign shared preferences values 
        final SharedPreferences prefs = getPreferenceManager().getDefaultSharedPreferences(this);
        
        if (serverAddressPreference != null) {
            String value = prefs.getString("STDIO.SERVER_ADDRESS", null);
            onPreferenceChange(serverAddressPreference, value);
        }

        if (serverPortPreference != null) {
            String value = prefs.getString("STDIO.SERVER_PORT", null);
            onPreferenceChange(serverPortPreference, value);
        }       
    }



    @Override
    public boolean onPreferenceChange (Preference pref, Object value) {
        
        if (pref == serverAddressPreference) {
            
            // Server address is not allowed to be blank
            if (this.validateNotBlank(value)) {
                // Update preference label
                pref.setSummary((String) value);
                // Store value
                saveValue(pref.getKey(), value);
            } else {
                // Rejection keeps the previously stored address and summary.
                return false;
            }
            
        } else if (pref == serverPortPreference) {  

            // Server port must not be blank
            // Server port must be a number
            // Server port must be included in range 1 - 65535
            if (this.validateIntRange(value, 1, 65535)) {
                // Update preference label
                pref.setSummary((String) value);
                // Store value
                saveValue(pref.getKey(), value);
            } else {
                // Reached for "0", "65536", "8o" or a blank entry; "1" and "65535" are accepted.
                // Accepted ports are stored as text, not as an int.
                return false;
            }
            
        } else {
            // Other preferences go on to DevicePreferences, which checks the device name.
            return super.onPreferenceChange(pref, value);
        }
        
        return true;
    }    
}
