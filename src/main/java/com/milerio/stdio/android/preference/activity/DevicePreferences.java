package com.milerio.stdio.android.preference.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.stdio.android.preference.PreferenceSummaries;
import com.milerio.stdio.android.preference.StdIoPreferences;
import com.milerio.stdio.connection.DataSourceType;
import com.milerio.stdio.device.DeviceSettings;

/**
 * <p>
 * Base class providing support functions for editing a {@code StdIO} device configuration.
 * <p>
 * This class also navigates to the data and connect sub-pages.
 */
public class DevicePreferences extends PreferenceActivitySkeleton implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{

    /**
     * Shared by every device page subclass, which logs under this same tag.
     */
    protected static final Logger logger = LoggerFactory.getLogger("StdIO");

    /** Key of the device edited by the page. */
    protected String deviceKey;

    private EditTextPreference deviceNamePreference;
    private Preference dataPagePreference;
    private Preference connectPagePreference;

    @Override
    public void onCreate (Bundle state) {
        super.onCreate(state);
        
        // Read device key (when available)
        if (getIntent().hasExtra("PARAM_DEVICE_KEY")) {
            deviceKey = getIntent().getStringExtra("PARAM_DEVICE_KEY");
        } else {
            deviceKey = null;
        }
    }

    /**
     * Request codes match those passed to startActivityForResult in onPreferenceClick. The
     * sub-pages write straight to shared preferences, so the summaries are refreshed whatever
     * resultCode is. Code 3 is taken by HttpClientPreferences, so any new sub-page needs another
     * code.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            updateDataSummary();        
        } else if (requestCode == 2) {
            updateConnectSummary();          
        }
    }
    
    
    /**
     * Left empty here; each device page subclass loads its own XML resource.
     */
    @Override
    protected void loadPreferencesResource() {
        // Do nothing
    }

    /**
     * The name entry reacts only to edits and the two page entries only to clicks. Any of them may
     * be absent from a subclass's resource, in which case its field stays null.
     */
    @Override
    protected void initPreferences (Bundle instanceState, PreferenceScreen scrn) {
        deviceNamePreference = (EditTextPreference) findAndBindPreference(scrn, "STDIO.DEVICE_NAME", this, null);
        
        dataPagePreference = findAndBindPreference(scrn, "STDIO.DATA_PAGE", null, this);
        connectPagePreference = findAndBindPreference(scrn, "STDIO.CONNECT_PAGE", null, this);        
    }

    /**
     * Stored values pass through onPreferenceChange, so summaries come from the same code that
     * handles edits.
     */
    @Override
    protected void bindPreferenceValues () {

        // Assign shared preferences values 
        SharedPreferences prefs = getPreferenceManager().getDefaultSharedPreferences(this);

        // Supply reference to summary label
        if (deviceNamePreference != null) {
            // A name never stored comes back null, which validateNotBlank rejects with a toast,
            // leaving the summary unset.
            String value = prefs.getString("STDIO.DEVICE_NAME", null);
            onPreferenceChange(deviceNamePreference, value);
        }

        // Update summary on navigation items
        if (dataPagePreference != null) {
            updateDataSummary();
        }

        // Update summary on navigation items
        if (connectPagePreference != null) {
            updateConnectSummary();
        }
    }

    
    /**
     * Update descriptive summary on data page navigation.
     */
    private void updateDataSummary () {
        if (dataPagePreference != null) {
            
            // Rereads the whole device configuration so the summary reflects what the sub-page
            // saved. A failed load only logs and keeps the previous summary.
            DeviceSettings settings =  StdIoPreferences.loadDeviceConfig(getPreferenceManager().getDefaultSharedPreferences(this));            
            if (settings != null) {
                // Add summary for data configuration 
                String summary = PreferenceSummaries.describeDataSettings(this, settings);
                dataPagePreference.setSummary(summary);                    
            } else {
                logger.error("Error updating data summary (cannot retrieve editor values).");
            }
        }
    }

    /**
     * Update descriptive summary on connect page navigation.
     */
    private void updateConnectSummary () {
        if (connectPagePreference != null) {

            DeviceSettings settings =  StdIoPreferences.loadDeviceConfig(getPreferenceManager().getDefaultSharedPreferences(this));
            if(settings != null) {
                // Add summary for connect configuration 
                String summary = PreferenceSummaries.describeRetry(this, settings);
                connectPagePreference.setSummary(summary);                        
            } else {
                logger.error("Error updating connect summary (cannot retrieve editor values).");
            }
        }
    }

    
    /**
     * Saves device-specific entity key/value pair.
     * 
     * @param key
     *            Entity's key
     * @param value
     *            Entity's value
     */
    protected final void saveValue (String key, Object value) {

        // Store device-specific entity value
        SharedPreferences sp = getPreferenceManager().getDefaultSharedPreferences(this);
        // Values are stored per device under deviceKey, not under the bare preference key.
        StdIoPreferences.saveDeviceSetting(sp, deviceKey, key, value);
    }

    /**
     * Returning false rejects the edit so the preference does not persist it. Preferences other
     * than the name are accepted unchanged.
     */
    @Override
    public boolean onPreferenceChange (Preference pref, Object value) {

        if (pref == deviceNamePreference) {
            // Device name must not be blank
            if (this.validateNotBlank(value)) {
                // Update preference label
                pref.setSummary((String) value);
                // Store value
                saveValue(pref.getKey(), value);
                
            } else {
                return false;
            }
        }
        
        return true;
    }


    @Override
    public boolean onPreferenceClick (Preference preference) {
        String key = preference.getKey();
        
        // Data option is clicked
        if (key.equals("STDIO.DATA_PAGE")) {
            
            Intent intent = new Intent(this, DataPreferences.class);
            intent.putExtra("PARAM_DEVICE_KEY", deviceKey);
            
            // Start data page
            startActivityForResult(intent, 1);
            return true;
        
        // Connect option is clicked
        } else if (key.equals("STDIO.CONNECT_PAGE")) {

            // Retrieve current source type value
            DataSourceType sourceType = StdIoPreferences.readSourceType(this);
            // Without a stored source type the connect page does not open, yet the click still
            // counts as handled.
            if (sourceType != null) {

                Intent intent = new Intent(this, ConnectPreferences.class);
                intent.putExtra("PARAM_DEVICE_KEY", deviceKey);
                // The source type is sent as its ordinal, so reordering the DataSourceType
                // constants changes what ConnectPreferences receives.
                intent.putExtra("PARAM_DEVICE_TYPE", sourceType.ordinal());
    
                // Start connect page
                startActivityForResult(intent, 2);
            }
            return true;
        }
        
        // Unknown keys are left to the default click handling.
        return false;
    }
    
}
