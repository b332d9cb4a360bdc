package com.milerio.stdio.android.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.stdio.android.preference.activity.BluetoothClientPreferences;
import com.milerio.stdio.android.preference.activity.BluetoothServerPreferences;
import com.milerio.stdio.android.preference.activity.HttpClientPreferences;
import com.milerio.stdio.android.preference.activity.INetClientPreferences;
import com.milerio.stdio.android.preference.activity.INetServerPreferences;
import com.milerio.stdio.android.preference.activity.WebsocketClientPreferences;
import com.milerio.stdio.android.preference.activity.WebsocketServerPreferences;
import com.milerio.stdio.android.storage.PreferencesSettingsStore;
import com.milerio.stdio.connection.DataSourceType;
import com.milerio.stdio.device.DeviceSettings;
import com.milerio.stdio.error.ContentException;
import com.milerio.stdio.util.StringUtils;

import java.util.Set;

/**
 * StdIoPreferences configuration preferences management.
 */
public final class StdIoPreferences {

    private final static Logger log = LoggerFactory.getLogger("StdIO");

    /**
     * Saves the given device configuration into the shared preferences, using the
     * "STDIO." key prefix.
     */
    public static void attachPreferenceStore(SharedPreferences source, DeviceSettings config) {
        // Uses the same "STDIO." prefix that loadDeviceConfig reads, so the config stored here is
        // what saveDeviceSetting later re-serializes.
        config.save(new PreferencesSettingsStore(source, "STDIO."));
    }

    /**
     * Persist the saving of a single setting onto the right device preference, which matches the given <code>datakey</code>.
     */
    public static void saveDeviceSetting(SharedPreferences pref, String datakey, String prefKey, Object value){
        // With an empty or null datakey nothing is written, not even prefKey.
        if (!StringUtils.isNullOrEmpty(datakey)) {
            //update shared preferences for current device
            SharedPreferences.Editor editor = pref.edit();
            // Booleans and string sets keep their type. Every other value must be a String, or the
            // cast throws ClassCastException. Set elements are taken as Strings without a check.
            if (value instanceof Boolean) {
                editor.putBoolean(prefKey, (Boolean)value);
            }
            else if (value instanceof Set<?>) {
                editor.putStringSet(prefKey, (Set<String>)value);
            }
            else{
                editor.putString(prefKey, ((String)value));
            }
            // The single value is committed first so that loadDeviceConfig below sees it. The
            // whole device is then re-serialized under datakey.
            editor.commit();

            //update device store preferences
            DeviceSettings settings = StdIoPreferences.loadDeviceConfig(pref);
            if (null != settings) {
                String newConfig = DeviceConfigStore.serializeDevice(settings);
                editor = pref.edit();
                editor.putString(datakey, newConfig);
                editor.commit();
            }
            else {
                // The single value stays saved even when the entry under datakey could not be
                // refreshed.
                log.error("Error updating device configuration.");
            }
        }
    }

    /**
     * Loads the device configuration from the shared preferences.
     *
     * @return The device configuration or <code>null</code> if it could not be read.
     */
    public static DeviceSettings loadDeviceConfig(SharedPreferences pref) {
        //retrieve the device configurations' values from preference editor
        DeviceSettings settings = null;
        try {
            final PreferencesSettingsStore store = new PreferencesSettingsStore(pref, "STDIO.");
            // A ContentException is logged and mapped to null; other exceptions propagate.
            settings = DeviceSettings.load(store);
        } catch (ContentException e) {
            log.error(String.format("Error retrieving editor values (%s)", e.getMessage()));
            settings = null;
        }
        return settings;
    }

    /**
     * Starts the preferences activity for the stored device connection type.
     *
     * @param context Context used to read the connection type and start the activity.
     * @param preferenceKey Key of the device preference, passed to the activity.
     */
    public static void openPreferenceActivity(final Context context, final String preferenceKey) {
        // Nothing is started when no type is stored, the stored type is invalid, or the switch has
        // no case for it.
        Class<?> preferenceActivityClass = null;
        final DataSourceType type = StdIoPreferences.readSourceType(context);
        if (type != null) {
            switch (type) {
                case TCP_SERVER:
                    preferenceActivityClass = INetServerPreferences.class;
                    break;
                case TCP_CLIENT:
                    preferenceActivityClass = INetClientPreferences.class;
                    break;
                case UDP_SERVER:
                    preferenceActivityClass = INetServerPreferences.class;
                    break;
                case UDP_CLIENT:
                    preferenceActivityClass = INetClientPreferences.class;
                    break;
                case BLUETOOTH_SERVER:
                    preferenceActivityClass = BluetoothServerPreferences.class;
                    break;
                case BLUETOOTH_CLIENT:
                    preferenceActivityClass = BluetoothClientPreferences.class;
                    break;
                case WEBSOCKET_SERVER:
                    preferenceActivityClass = WebsocketServerPreferences.class;
                    break;
                case WEBSOCKET_CLIENT:
                    preferenceActivityClass = WebsocketClientPreferences.class;
                    break;
                case HTTP_CLIENT:
                    preferenceActivityClass = HttpClientPreferences.class;
                    break;
            }
        }
        if (preferenceActivityClass != null) {
            final Intent intent = new Intent(context, preferenceActivityClass);
            intent.putExtra("PARAM_DEVICE_KEY", preferenceKey);
            context.startActivity(intent);
        }
    }

    /**
     * Parse a string and return a DeviceConnectionType object
     *
     * @param type the string that should be parsed
     * @return the DeviceConnectionType to which the string matches exactly. If no match is found, returns null.
     */
    public static DataSourceType parseSourceType(final String type){
        DataSourceType returnType = null;
        try{
            // valueOf needs the exact, case-sensitive constant name. It throws
            // IllegalArgumentException on no match and NullPointerException on null; both give
            // null here.
            returnType = DataSourceType.valueOf(type);
        }
        catch (final Exception e) {
            // this can be normal behaviour, in case the given string does not match to the device connection type
        }
        return returnType;
    }

    /**
     * Returns the connection type stored within the StdIO preferences
     *
     * @return The connection type or <code>null</code> if none or an invalid one is stored.
     */
    public static DataSourceType readSourceType(Context context){
        DataSourceType type = null;
        try{
            final DefaultedPreferences preferences = new DefaultedPreferences(context);
            final String typeString = preferences.getString("STDIO.DATASOURCE_TYPE", null);
            if (typeString != null) {
                // Only IllegalArgumentException is caught. A name stored in another case or
                // spelling yields null.
                type = DataSourceType.valueOf(typeString);
            }
        }
        catch (IllegalArgumentException e) {
            //connection type not found or wrong connection type values
        }
        return type;
    }
}
