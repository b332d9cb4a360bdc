package com.milerio.stdio.android.preference;

import android.content.Context;

import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.stdio.device.DeviceSettings;
import com.milerio.stdio.error.ContentError;
import com.milerio.stdio.error.ContentException;
import com.milerio.stdio.error.KeyNotFoundException;
import com.milerio.stdio.android.storage.JsonSettingsStore;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each device is one serialized JSON array under deviceKey(0..n-1), with the count under
 * deviceCountKey. Readers go by the count, not by which keys exist.
 */
public class DeviceConfigStore {

    private static final Logger   log = LoggerFactory.getLogger("StdIO");

    private DefaultedPreferences  preferences;

    /**
     * Constructor with a {@link DefaultedPreferences} instance, which have to contain the settings
     * for all devices.
     *
     * @param context {@link Context} instance (to read the preferences from), must not be <code>null</code>.
     */
    public DeviceConfigStore(Context context) {
        this(new DefaultedPreferences(context));
    }

    /**
     * Constructor with a {@link DefaultedPreferences} instance, which have to contain the settings
     * for all devices.
     *
     * @param preferences {@link DefaultedPreferences} instance, which have to contain all settings.
     * <p>Preferences must not contain any legacy GetBlue settings.
     */
    public DeviceConfigStore(DefaultedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Serializes the given device settings.
     *
     * @return The serialized settings or an empty string for <code>null</code> settings.
     */
    public static String serializeDevice(DeviceSettings settings){
        // Null settings become "". Reading "" back fails in JSONArray parsing, so such a slot
        // later surfaces as a ContentException.
        String value = "";
        if (settings != null) {
            JsonSettingsStore store = new JsonSettingsStore();
            settings.save(store);
            value = store.getValues().toString();
        }
        return value;
    }

    /**
     * Parses the given serialized device settings.
     *
     * @return Instance of {@link DeviceSettings}.
     *
     */
    public static DeviceSettings parseDevice(String rawSettings) throws ContentException {
        try {
            JsonSettingsStore store = null;
            // A null string is not an error: it loads from an empty store, so the result rests on
            // what DeviceSettings.load does with no values.
            if (rawSettings != null) {
                JSONArray in = new JSONArray(rawSettings);
                store = new JsonSettingsStore(in);
            }
            else {
                store = new JsonSettingsStore();
            }
            return DeviceSettings.load(store);
        } catch (JSONException exception) {
            throw new ContentException(ContentError.INVALID_STRING_FORMAT, exception);
        }
    }
    
    
    private static int readDeviceCount(DefaultedPreferences preferences){
        // A missing count reads as 0; a non-numeric count throws NumberFormatException.
        return Integer.parseInt(
                preferences.getString(StdIoCustomPreferences.deviceCountKey, "0"));
    }

    /**
     * Writes the number of devices into the given preferences instance.
     *
     * @param preferences The preferences instance, into which the number of devices should be written. Must not be <code>null</code>.
     * @param length The number of devices.
     */
    public static void writeDeviceCount(DefaultedPreferences preferences, int length){
        preferences.putAsString(StdIoCustomPreferences.deviceCountKey, String.valueOf(length));
    }
    
    /**
     * Writes the number of devices (1) into the given properties instance.
     *
     * @param properties The properties, into which the number of devices should be written. Must not be <code>null</code>.
     */
    public static void setSingleDeviceCount(Properties properties) {
        properties.setProperty(StdIoCustomPreferences.deviceCountKey,"1");
    }

    /**
     * Reads stored device settings for a single device saved under the given key.
     */
    public static DeviceSettings readDevice(DefaultedPreferences preferences, String key) throws ContentException, KeyNotFoundException{
        // Checked first so a missing key is reported as KeyNotFoundException instead of being
        // passed on as null, which parseDevice accepts.
        if (!preferences.contains(key)) {
            throw new KeyNotFoundException(key);
        }
        return DeviceConfigStore.parseDevice(preferences.getString(key, null));
    }

    /**
     * Writes the given device settings into the preferences using the given key.
     *
     */
    public static void writeDevice(DefaultedPreferences preferences, String key, DeviceSettings settings){
        preferences.putAsString(key, DeviceConfigStore.serializeDevice(settings));
    }

    /**
     * Writes the serialized device settings into the properties using the given key.
     *
     */
    public static void writeDeviceProperty(Properties properties, String key, DeviceSettings settings){
        properties.setProperty(key, DeviceConfigStore.serializeDevice(settings));
    }

    /**
     * Reads stored device settings for the first device.
     *
     * <p>Throws a {@link ContentException} if no device is saved.
     */
    public final DeviceSettings readSingleDevice() throws ContentException, KeyNotFoundException{

        // Only the count is checked. Device 0 may still be missing, which readDevice reports as
        // KeyNotFoundException.
        if (readDeviceCount(preferences) <= 0) {
            throw new ContentException(ContentError.WRONG_OR_MISSING_DEVICE_COUNT);
        }
        return DeviceConfigStore.readDevice(preferences, StdIoCustomPreferences.deviceKey(0));
    }

    /**
     * Reads stored device settings for all devices.
     */
    public final DeviceSettings[] readAllDevices() throws ContentException, KeyNotFoundException{
        int length = readDeviceCount(preferences);
        DeviceSettings[] result = new DeviceSettings[length];
        // The first unreadable device aborts the whole read.
        for (int i = 0; i < length; i++){
            result[i] = DeviceConfigStore.readDevice(preferences, StdIoCustomPreferences.deviceKey(i));
        }
        return result;
    }

    /**
     * Reads stored device settings for all devices.
     *
     * <p>If settings failed to be read for a device, the returned value for that device will be <code>null</code>.
     */
    public final DeviceSettings[] readAvailableDevices(){
        int length = readDeviceCount(preferences);
        DeviceSettings[] result = new DeviceSettings[length];
        for (int i = 0; i < length; i++) {
            DeviceSettings device = null;
            // Every exception, including runtime ones, is swallowed so one broken device cannot
            // hide the others. Its slot keeps the index and holds null.
            try {
                device = DeviceConfigStore.readDevice(preferences, StdIoCustomPreferences.deviceKey(i));
            } catch (Exception e) {
                // unreadable device settings are returned as null
            }
            result[i] = device;
        }
        return result;
    }

    /**
     * Writes the given device settings for one single device.
     */
    public final void writeSingleDevice(DeviceSettings settings){

        // Only the count is reset to 1. Keys for devices 1 and above stay stored but are no longer
        // read.
        DeviceConfigStore.writeDeviceCount(preferences, 1);
        DeviceConfigStore.writeDevice(preferences, StdIoCustomPreferences.deviceKey(0), settings);
    }

    /**
     * Writes the given device settings into the preferences for all devices.
     *
     * <p>The number of devices will be taken from the length of the input array.
     */
    public final void writeAllDevices(DeviceSettings[] settings) {

        // settings must not be null. Null entries are stored as "" and keep their index. Keys past
        // the new length stay stored but are ignored, because readers trust the count.
        final int length = settings.length;
        DeviceConfigStore.writeDeviceCount(preferences, length);
        for (int i = 0; i < length; i++) {
            DeviceConfigStore.writeDevice(preferences, StdIoCustomPreferences.deviceKey(i), settings[i]);
        }
    }
}
