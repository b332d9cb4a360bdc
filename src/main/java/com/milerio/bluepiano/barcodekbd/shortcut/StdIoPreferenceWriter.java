package com.milerio.bluepiano.barcodekbd.shortcut;

import android.content.Context;

import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.stdio.android.preference.DeviceConfigStore;

/**
 * Device configuration store that can also record the configured device type.
 */

public final class StdIoPreferenceWriter extends DeviceConfigStore {

    /**
     * Creates a store for the given context.
     *
     * @param context the context
     */
    public StdIoPreferenceWriter(Context context) {
        this(new DefaultedPreferences(context));
    }

    /**
     * Creates a store working on the given preferences.
     * 
     * @param preferences Preferences to write to
     */
    public StdIoPreferenceWriter(DefaultedPreferences preferences) {
        super( preferences);
        prefs = preferences;
    }


    /**
     * Assign a configured device type
     * 
     * @param type The device type
     */
    public final void setConfigValue(String type) {
        // The value is stored under the first device's type key, the same key the backup reads and
        // writes.
        prefs.putAsString( StdIoPreferences.firstDeviceTypeKey, (Object) type);
    }

    private DefaultedPreferences   prefs;
}
