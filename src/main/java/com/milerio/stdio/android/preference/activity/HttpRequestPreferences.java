package com.milerio.stdio.android.preference.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.milerio.android.R;
import com.milerio.stdio.android.preference.StdIoPreferences;
import com.milerio.stdio.connection.DataEncoding;
import com.milerio.stdio.connection.RequestMethod;

/**
 * Preferences configuration for {@code StdIO} HTTP request generation.
 * <p>
 * This class enables and disables preference categories according to the selected request method.
 * <p> 
 * The following preferences are defined:
 * <ul>
 * <li><code>STDIO.REQUEST_METHOD</code> HTTP request method type (POST or GET)
 * <li><code>STDIO.DATA_ENCODING</code> Data encoding for the request 
 * <li><code>STDIO.CONTENT_TYPE</code> Data MIME-type to indicate content conveyed by data. 
 * <li><code>STDIO.DATA_CHARSET</code> Character set for text-based data encodings. 
 * </ul>
 */
public class HttpRequestPreferences extends PreferenceActivitySkeleton implements Preference.OnPreferenceChangeListener {

    /** Key of the device edited by the page. */
    protected String deviceKey;

    private ListPreference requestMethodPreference;
    
    private Preference categoryGetPreference;
    private ListPreference dataEncodingPreference;
    private EditTextPreference dataCharsetPreference;
    
    private Preference categoryPostPreference;
    private EditTextPreference contentTypePreference;
    
    
    /**
     * The key is read before super.onCreate because the skeleton binds values there, and binding
     * saves through saveValue, which needs deviceKey. getStringExtra returns null when the extra
     * is missing.
     */
    @Override
    public void onCreate(Bundle state) {
        
        // Retrieve device key
        deviceKey = getIntent().getStringExtra("PARAM_DEVICE_KEY");
        
        // Finally create page
        super.onCreate(state);
    }

    
    @Override
    protected final void loadPreferencesResource () {
        addPreferencesFromResource(R.xml.httprequest_preferences);
    }

    
    @Override
    protected final void initPreferences (Bundle instanceState, PreferenceScreen scrn) {
        
        requestMethodPreference = (ListPreference) findAndBindPreference(scrn, "STDIO.REQUEST_METHOD", this, null);

        // Categories get no listeners; only the request method handler enables or disables them.
        categoryGetPreference = getPreferenceScreen().findPreference("CATEGORY_GET");
        dataEncodingPreference = (ListPreference) findAndBindPreference(scrn, "STDIO.DATA_ENCODING", this, null);
        dataCharsetPreference = (EditTextPreference) findAndBindPreference(scrn, "STDIO.DATA_CHARSET", this, null);
        
        categoryPostPreference = getPreferenceScreen().findPreference("CATEGORY_POST");
        contentTypePreference = (EditTextPreference) findAndBindPreference(scrn, "STDIO.CONTENT_TYPE", this, null);
        
    }


    /**
     * Request method and encoding are replayed so the categories and the charset entry get their
     * enabled state as the page opens.
     */
    @Override
    protected final void bindPreferenceValues () {

        // Assign shared preferences values
        final SharedPreferences prefs = getPreferenceManager().getDefaultSharedPreferences(this);

        if (requestMethodPreference != null) {
            final String value = prefs.getString("STDIO.REQUEST_METHOD", null);
            onPreferenceChange(requestMethodPreference, value);
        }

        if (dataEncodingPreference != null) {
            final String value = prefs.getString("STDIO.DATA_ENCODING", null);
            onPreferenceChange(dataEncodingPreference, value);
        }       

        if (dataCharsetPreference != null) {
            String value = prefs.getString("STDIO.DATA_CHARSET", null); 
            onPreferenceChange(dataCharsetPreference, value);
        }       
        
        if (contentTypePreference != null) {
            String value = prefs.getString("STDIO.CONTENT_TYPE", null); 
            onPreferenceChange(contentTypePreference, value);            
        }
    }

    
    /**
     * Saves preference value for this page.
     * 
     * @param key
     *            Preference key
     * @param value
     *            Preference value
     */
    private void saveValue (String key, Object value) {

        // Store device-specific value for the key
        SharedPreferences sp = getPreferenceManager().getDefaultSharedPreferences(this);
        // Same per-device storage as DevicePreferences.saveValue, which this class cannot reach
        // because it does not extend it.
        StdIoPreferences.saveDeviceSetting(sp, deviceKey, key, value);                
    }


    @Override
    public boolean onPreferenceChange (Preference preference, Object value) {


        if (preference == requestMethodPreference) {
            
            try {
                // Saved before parsing, so a name RequestMethod does not know is still stored.
                saveValue(preference.getKey(), value);                   
                RequestMethod method = RequestMethod.valueOf((String) value);
                
                // Enable preference category according to selected method
                if (categoryGetPreference != null) {
                    // GET enables only the GET category and POST only the POST category; any other
                    // method disables both.
                    categoryGetPreference.setEnabled(method == RequestMethod.GET);
                }
                
                if (categoryPostPreference != null) {
                    categoryPostPreference.setEnabled(method == RequestMethod.POST);
                }
                
            } catch (IllegalArgumentException ex) {
                // Unknown method: value is kept, categories stay unchanged
            }
            
        } else if (preference == dataEncodingPreference) {

            try {
                saveValue(preference.getKey(), value);                    
                // Saved before parsing, as for the request method.
                DataEncoding encoding = DataEncoding.valueOf((String) value);
                
                // Enable charset for text-based encoding schemes
                dataCharsetPreference.setEnabled(encoding.isText());
                
            } catch (IllegalArgumentException ex) {
                // Unknown encoding: value is kept, charset stays unchanged
            }            
            
        } else if (preference == dataCharsetPreference) {
            
            // Charset is not allowed to be blank
            if (this.validateNotBlank(value)) {
                // Update preference label
                preference.setSummary((String) value);
                // Store value
                saveValue(preference.getKey(), value);
            } else {
                return false;
            }
        } else if (preference == contentTypePreference) {
            
            // Content type is not allowed to be blank
            if (this.validateNotBlank(value)) {
                // Update preference label
                preference.setSummary((String) value);
                // Store value
                saveValue(preference.getKey(), value);
            } else {
                return false;
            }
        } 

        
        // Preferences not handled above are accepted without being saved here.
        return true;
    }

}
