/*
 * Declares the keyboard's preference names, each prefixed with the KEYBOARD filter name. It builds
 * the AbstractPreferenceFilter that lists them with their data types under preference version 2.
 * KeyboardConfiguration reads and writes values under these same names, so renaming a constant
 * changes which stored value is used. createDefault registers the fields, and
 * registerResourceFileExternal lets callers add a resource file; both log a BackupException
 * instead of throwing it.
 */
package com.android.inputmethod.milerio.preferences;

import android.content.Context;

import com.milerio.android.preference.AbstractPreferenceFilter;
import com.milerio.android.preference.BackupException;
import com.milerio.android.preference.DataType;

public class PreferencesFilterKeyboard extends AbstractPreferenceFilter
{
    /**
     * A compile-time constant, so it is already set when the static field initialisers below pass
     * it to buildFieldName.
     */
    private static final String  FILTER_NAME           = "KEYBOARD";
    private static final String  PREF_VERSION          = buildFieldName("VERSION");
    
    /**
     * Passed to the base class together with the name of the field that holds the version.
     */
    private static final int     CURRENT_PREF_VERSION  = 2;
    
    public static final String   PREF_SCAN_KEY_LEFT_OF_MICROPHONE = buildFieldName("KEY_SUGGESTION_STRIP_BARCODE");
    public static final String   PREF_SETTINGS_KEY_SUGGESTIONS_STRIP = buildFieldName("KEY_SUGGESTION_STRIP_SETTINGS");
    public static final String   PREF_SUGGESTION_BAR_NUMERIC_KEYBOARD = buildFieldName("SUGGESTION_STRIP_NUMERIC_KEYBOARD");
    public static final String   PREF_SCAN_KEY_LEFT_OF_SPACEBAR = buildFieldName("KEY_BARCODE_SPACEBAR");
    public static final String   PREF_SCAN_KEY_REPLACES_KEY = buildFieldName("KEY_BARCODE_REPLACES");
    public static final String   PREF_TEXT_SHORTCUTS_KEY_SUGGESTIONS_STRIP = buildFieldName("KEY_SUGGESTION_STRIP_TEXT_SHORTCUTS");
    public static final String   PREF_TOUCH_NOISEFILTER_TIME = buildFieldName("TOUCH_NOISEFILTER_TIME");
    public static final String   PREF_TOUCH_NOISEFILTER_DISTANCE = buildFieldName("TOUCH_NOISEFILTER_DISTANCE");
    public static final String   PREF_SHOW_SOFTKEYBOARD_ALWAYS = buildFieldName("SHOW_SOFTKEYBOARD_ALWAYS");
    public static final String   PREF_ENABLE_SWIPE_KEYBOARD = buildFieldName("ENABLE_SWIPE_KEYBOARD");
    public static final String   PREF_ENABLE_SWIPE_SCAN = buildFieldName("ENABLE_SWIPE_SCAN");
    public static final String   PREF_ENABLE_SWIPE_CLEAR_TEXT = buildFieldName("ENABLE_SWIPE_CLEAR_TEXT");

    public static final String   PREF_EXTERNAL_ACTION = buildFieldName("EXTERNAL_ACTION");
    public static final String   PREF_EXTERNAL_ACTION_TYPE = buildFieldName("EXTERNAL_ACTION_TYPE");
    public static final String   PREF_EXTERNAL_ACTION_STRING = buildFieldName("EXTERNAL_ACTION_STRING");
    public static final String   PREF_EXTERNAL_ACTION_COMPONENT = buildFieldName("EXTERNAL_ACTION_COMPONENT");

    /**
     * Delegates to the inherited two-argument form, with the prefix fixed to FILTER_NAME.
     */
    private static String buildFieldName(final String prefName)
    {
        return buildFieldName(FILTER_NAME, prefName);
    }
    
    
    public PreferencesFilterKeyboard()
    {
        super(FILTER_NAME, PREF_VERSION, CURRENT_PREF_VERSION);
    }
    
    public static PreferencesFilterKeyboard createDefault(final Context context)
    {
        final PreferencesFilterKeyboard filter = new PreferencesFilterKeyboard();
        
        // If any addField throws BackupException, the remaining fields are skipped and the filter
        // is returned with only those added so far.
        try { 
	        filter.addField(PREF_SCAN_KEY_LEFT_OF_SPACEBAR,				DataType.DT_BOOLEAN);
	        filter.addField(PREF_SCAN_KEY_LEFT_OF_MICROPHONE,				DataType.DT_BOOLEAN);
	        filter.addField(PREF_SCAN_KEY_REPLACES_KEY,				DataType.DT_STRING);
	        filter.addField(PREF_SETTINGS_KEY_SUGGESTIONS_STRIP, 			DataType.DT_BOOLEAN);
	        filter.addField(PREF_TEXT_SHORTCUTS_KEY_SUGGESTIONS_STRIP,    DataType.DT_BOOLEAN);
	        filter.addField(PREF_SUGGESTION_BAR_NUMERIC_KEYBOARD, 			DataType.DT_BOOLEAN);
	        // Both noise-filter values are integers; the distance is read later as millimetres and
	        // converted to pixels.
	        filter.addField(PREF_TOUCH_NOISEFILTER_TIME, 			DataType.DT_INT);
	        filter.addField(PREF_TOUCH_NOISEFILTER_DISTANCE, 			DataType.DT_INT);
	        filter.addField(PREF_SHOW_SOFTKEYBOARD_ALWAYS, 			DataType.DT_BOOLEAN);
	        filter.addField(PREF_ENABLE_SWIPE_KEYBOARD, 			DataType.DT_BOOLEAN);
	        filter.addField(PREF_ENABLE_SWIPE_SCAN, 			DataType.DT_BOOLEAN);
	        filter.addField(PREF_ENABLE_SWIPE_CLEAR_TEXT, 			DataType.DT_BOOLEAN);

	        
	        // The three external action fields are all strings; the action type is kept as its
	        // enum name, as KeyboardConfiguration writes it.
	        filter.addField(PREF_EXTERNAL_ACTION_TYPE,				DataType.DT_STRING);
	        filter.addField(PREF_EXTERNAL_ACTION_STRING, 				DataType.DT_STRING);
	        filter.addField(PREF_EXTERNAL_ACTION_COMPONENT, 				DataType.DT_STRING);
        } catch (BackupException ex) {
            getLogger().error(ex.getMessage());
        }
 
        return filter;
    }
    
    /**
     * Public wrapper that logs a BackupException from registerResourceFile rather than passing it
     * to the caller.
     */
    public void registerResourceFileExternal(int resId)
    {
        try
        {
            registerResourceFile(
            		resId);
        }
        catch (BackupException ex)
        {
            getLogger().error(ex.getMessage());
        }
    }
}
