package com.milerio.stdio.android.preference.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.milerio.android.R;

/**
 * Preferences connectivity shared by {@code STDIO} server based devices.
 * <p>
 * This class provides preference-driven functions for:
 * <ul>
 * <li>Server port editing <code>STDIO.SERVER_PORT</code>
 * </ul>
 */
public class INetServerPreferences extends DevicePreferences implements Preference.OnPreferenceChangeListener {

    private EditTextPreference serverPortPreference;

    @Override
    protected void loadPreferencesResource () {
        // Not final: WebsocketServerPreferences loads its own resource instead.
        addPreferencesFromResource(R.xml.inetserver_preferences);
    }

    @Override
    protected void initPreferences (Bundle instanceState, PreferenceScreen scrn) {
        super.initPreferences(instanceState, scrn);

        // Same port key and range as the client pages; server pages have no address entry.
        serverPortPreference = (EditTextPreference) findAndBindPreference(scrn, "STDIO.SERVER_PORT", this, null);
    }


    @Override
    protected void bindPreferenceValues () {
        super.bindPreferenceValues();

        // Assign shared preferences values 
        final SharedPreferences prefs = getPreferenceManager().getDefaultSharedPreferences(this);     
        
        if (serverPortPreference != null) {
            String value = prefs.getString("STDIO.SERVER_PORT", null);
            onPreferenceChange(serverPortPreference, value);
        }
    }


    @Override
    public boolean onPreferenceChange (Preference pref, Object value) {
        
        if (pref == serverPortPreference) {  

            // Server port must not be blank
            // Server port must be a number
            // Server port must be included in range 1 - 65535
            if (this.validateIntRange(value, 1, 65535)) {
                // Update preference label
                pref.setSummary((String) value);
                // Store value
                saveValue(pref.getKey(), value);
            } else {
                // Reached for "0", "65536", non-numeric or blank input; the stored port stays
                // unchanged.
                return false;
            }
            
        } else {
            // Other preferences go on to DevicePreferences.
            return super.onPreferenceChange(pref, value);
        }
        
        return true;
    }    
}
