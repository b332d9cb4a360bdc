/*
 * Builds the settings page for an HTTP client device. On top of the parent pages it handles HTTP
 * options: a link to the request page, the accepted response formats, the SSL switch and the
 * keystore file. The skeleton's onCreate calls loadPreferencesResource, then initPreferences, then
 * bindPreferenceValues. Init attaches listeners. Bind feeds stored values back through
 * onPreferenceChange, which sets the summaries and saves each value again under deviceKey. Any
 * preference this class does not handle goes to the parent classes. The request page opens with
 * request code 3, and its result refreshes the request summary.
 */
package com.milerio.stdio.android.preference.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.milerio.android.R;
import com.milerio.stdio.android.preference.PreferenceSummaries;
import com.milerio.stdio.android.preference.StdIoPreferences;
import com.milerio.stdio.device.DeviceSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Preferences connectivity for {@code STDIO} HTTP client based devices.
 * <p>
 * Extends {@link INetClientPreferences} with HTTP specific preferences and SSL settings for client to server communication.
 * These properties are organized as follows:
 * <ul>
 * <LI><code>STDIO.REQUEST_PAGE</code> Navigation to HTTP request configuration.
 * <LI><code>STDIO.RESPONSE_FORMAT</code> Formats accepted for responses received from server.
 * <LI><code>STDIO.SSL_ENABLED</code> Enable secure connection to server.
 * <LI><code>STDIO.SSL_KEYSTORE_ENABLED</code> Enable certificates keystore file.
 * <LI><code>STDIO.SSL_KEYSTORE_FILE</code> Keystore file to validate server certificates
 * </ul>
 */
public class HttpClientPreferences extends INetClientPreferences implements Preference.OnPreferenceChangeListener {

    /**
     * Navigation item only; its summary describes the stored request settings and it has a click
     * listener but no change listener.
     */
    private Preference requestPagePreference;
    private MultiSelectListPreference responseFormatPreference;
    
    private CheckBoxPreference sslEnabledPreference; 

    /**
     * These two form a chain: the keystore file is enabled only while the keystore switch is on,
     * and that switch only while SSL is on.
     */
    private CheckBoxPreference sslKeystoreEnabledPreference; 
    private EditTextPreference sslKeystoreFilePreference;


    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // The parent refreshes the data (code 1) and connect (code 2) summaries, so those pages
        // keep working from here.
        super.onActivityResult(requestCode, resultCode, data);

        // Code 3 matches the request page started in onPreferenceClick; resultCode is ignored, so
        // the summary is refreshed even when the user backs out.
        if (requestCode == 3) {
            updateDataSummary();
        }
    }
        

    @Override
    protected final void loadPreferencesResource () {
        // Replaces the parent's resource, so this XML must also hold every key the parent classes
        // look up, or their fields stay null.
        addPreferencesFromResource(R.xml.httpclient_preferences);
    }


    @Override
    protected final void initPreferences (Bundle instanceState, PreferenceScreen scrn) {
        // Parents first bind device name, data and connect pages, server address and port; a key
        // missing from the XML leaves its field null, hence the null checks below.
        super.initPreferences(instanceState, scrn);

        requestPagePreference = findAndBindPreference(scrn, "STDIO.REQUEST_PAGE", null, this);
        
        responseFormatPreference = (MultiSelectListPreference) findAndBindPreference(scrn, "STDIO.RESPONSE_FORMAT", this, null);

        sslEnabledPreference = (CheckBoxPreference) findAndBindPreference(scrn, "STDIO.SSL_ENABLED", this, null);

        // Enable-keystore entries depend on "SSL Enabled" item        
        sslKeystoreEnabledPreference = (CheckBoxPreference) findAndBindPreference(scrn, "STDIO.SSL_KEYSTORE_ENABLED", this, null);
        if (sslKeystoreEnabledPreference != null) {
            // Android disables a dependent item while its dependency checkbox is unchecked.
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
        
        if (requestPagePreference != null) {
            updateDataSummary();
        }

        if (responseFormatPreference != null) {
            // Null when nothing was stored yet; skipping it leaves the resource summary in place
            // rather than casting null to a set.
            Set<String> values = prefs.getStringSet("STDIO.RESPONSE_FORMAT", null);
            if (values != null) {
                onPreferenceChange(responseFormatPreference, values);
            }
        }

        if (sslKeystoreFilePreference != null) {
            // With no file stored, null fails validateNotBlank, so the summary is not set.
            onPreferenceChange(sslKeystoreFilePreference,
                prefs.getString("STDIO.SSL_KEYSTORE_FILE", null));
        }
    }


    /**
     * Update descriptive summary on request page navigation.
     */
    private void updateDataSummary () {
        if (requestPagePreference != null) {
            
            // Reads the whole device configuration; a null result is logged and the old summary
            // stays.
            DeviceSettings settings =  StdIoPreferences.loadDeviceConfig(getPreferenceManager().getDefaultSharedPreferences(this));         
            if (settings != null) {
                // Add summary for request configuration 
                final String summary = PreferenceSummaries.describeRequest(this, settings);
                requestPagePreference.setSummary(summary);                    
            } else {
                logger.error("Error updating data summary (cannot retrieve editor values).");
            }
        }
    }

    
    @Override
    public boolean onPreferenceChange (Preference preference, Object value) {

        if (preference == responseFormatPreference) {

            // Saved before the summary is built, so a failure in formatting cannot lose the
            // choice.
            saveValue(preference.getKey(), value);   

            @SuppressWarnings("unchecked")
            Set<String> selected = (Set<String>) value;            
            String template = getResources().getString(R.string.HttpClientPreferences_Accept);

            String[] summaries = getResources().getStringArray(R.array.response_formats_summary_entries);
            String[] values = getResources().getStringArray(R.array.response_formats_summary_values);

            // Matching only by count: with three format values, selecting all three shows the
            // "any" label, while selecting one shows just its name.
            if (selected.size() == values.length) {
                preference.setSummary(String.format(template, getResources().getString(R.string.HttpClientPreferences_Any)));
            } else {
                // Build formatted list
                List<CharSequence> names = new ArrayList<CharSequence>();
                // The summaries array is read by the index of the values array, so it needs at
                // least as many entries. Names come out in resource order, and an empty selection
                // joins to an empty string.
                for( int i = 0; i < values.length; i++ ) {
                    if (selected.contains(values[i])) {
                        names.add(summaries[i]);
                    }
                }

                CharSequence text = TextUtils.join(", ", names);
                preference.setSummary(String.format(template, text));
            }

        } else if (preference == sslEnabledPreference) {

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
                // Returning false rejects the edit, so the framework keeps the old value.
                return false;
            }
        } else {
            // Server address, port and device name are validated in the parent classes.
            return super.onPreferenceChange(preference, value);
        }
        
        return true;
    }

    
    @Override
    public boolean onPreferenceClick (Preference preference) {

        String key = preference.getKey();
        if (key.equals("STDIO.REQUEST_PAGE")) {
            
            Intent intent = new Intent(this, HttpRequestPreferences.class);
            // Passes the same device key so the request page saves under this device.
            intent.putExtra("PARAM_DEVICE_KEY", deviceKey);
            
            // Start request page
            startActivityForResult(intent, 3);
            return true;
        
        } 
        
        // Data and connect page clicks are handled by DevicePreferences.
        return super.onPreferenceClick(preference);
    }

}
