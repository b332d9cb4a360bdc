/*
 * Stores one string under the PASSWORD preference key as Base64 of its UTF-8 bytes and reads it
 * back decoded. A single lazily created instance wraps a DefaultedPreferences, and the Context
 * matters only on the first getInstance call. Null and empty values are treated alike: writing one
 * clears the key, and reading one gives null.
 */
package com.milerio.android;

import android.content.Context;
import android.util.Base64;

import com.milerio.android.preference.CommonPreferenceKeys;
import com.milerio.android.preference.DefaultedPreferences;

public final class Base64Preferences {

    private static Base64Preferences instance = null;
    private DefaultedPreferences preferences;

    private Base64Preferences(DefaultedPreferences preferences) {
        this.preferences = preferences;
    }

    private Base64Preferences(Context context) {
        this(new DefaultedPreferences(context));
    }

    public static Base64Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Base64Preferences(context);
        }
        return instance;
    }

    /**
     * @return if a non-empty value is stored
     */
    public final boolean hasStoredValue() {
        String encodedValue = getRawValue();
        return ((encodedValue != null) && (!encodedValue.isEmpty()));
    }

    private String getRawValue() {
        return preferences.getString(CommonPreferenceKeys.PASSWORD, (String) null);
    }

    /**
     * 
     * @return the preference value
     */
    public final String getValue() {
        String storedValue = getRawValue();
        if ((storedValue == null) || storedValue.isEmpty()) {
            return null;
        }

        String result;
        try {
            // Text that is not valid Base64 makes decode throw, and the catch turns that into
            // null. DEFAULT also accepts the line breaks that encodeToString with DEFAULT writes.
            byte[] byteValue = Base64.decode(storedValue, Base64.DEFAULT);
            result = new String(byteValue, "UTF8");
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Clear the preference.
     */
    public final void clear() {
        preferences.putAsString(CommonPreferenceKeys.PASSWORD, null);
    }

    /**
     * 
     * @param value value to set the preference to
     */
    public final void setValue(String value) {
        String stringValue;
        boolean isParsingError = false;

        if ((value == null) || value.isEmpty()) {
            stringValue = value;
        } else {
            try {
                // Example: "abc" becomes "YWJj" followed by the newline that DEFAULT appends.
                stringValue = Base64.encodeToString(value.getBytes("UTF8"), Base64.DEFAULT);

            } catch (Exception e) {
                // The password is not written
                stringValue = null;
                isParsingError = true;
            }
        }

        // On an encoding error nothing is written, so the previously stored value stays.
        if (!isParsingError) {
            // Null or empty input reaches this point unchanged and removes the stored value
            // through clear.
            if ((stringValue == null) || stringValue.isEmpty()) {
                clear();

            } else {
                this.preferences.putAsString(CommonPreferenceKeys.PASSWORD, stringValue);
            }
        }
    }

}
