/*
 * Names the preference screen XML ids of the generated R; each field copies one R.xml value.
 */
package com.milerio.android.barcodekbd;

/**
 * Xml (preference screen) resource ids, each set from the generated R.
 */
public final class XmlResourceIds {
    public static final int additionalPreferences = R.xml.additional_preferences;
    public static final int camera_keyboard_preferences = R.xml.camera_keyboard_preferences;
    public static final int data_modifier_preferences = R.xml.data_modifier_preferences;
    public static final int defaultPreferences = R.xml.default_preferences;
    public static final int extendedPreferences = R.xml.extended_preferences;
    /**
     * keyboard_filter and preferences_keyboard both hold R.xml.preferences_keyboard, so both load
     * the same screen, and changing one line leaves the other unchanged.
     */
    public static final int keyboard_filter = R.xml.preferences_keyboard;
    public static final int nfcOtherSettings = R.xml.nfc_other_settings;
    public static final int nfcVSettings = R.xml.nfc_v_settings;
    public static final int preferences_device = R.xml.preferences_device;
    public static final int preferences_keyboard = R.xml.preferences_keyboard;
    public static final int stdioPreferences = R.xml.stdio_preferences;
}
