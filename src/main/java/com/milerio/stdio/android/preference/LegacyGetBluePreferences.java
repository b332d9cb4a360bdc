/*
 * Imports legacy single-device settings into a DeviceSettings instance and then deletes the old
 * keys. The legacy data is one JSON array under "IN-BLUETOOTH" plus ten "GBLU_DEVICE."-prefixed
 * keys. There are two parallel paths, one over DefaultedPreferences and one over imported
 * Properties. Each path checks for "IN-BLUETOOTH", builds the device from its array via
 * parseLegacyDevice, fills a GetBlueSettings holder with the common values, and lets
 * applyChangedSettings copy only the values that differ from the holder's defaults. Removal
 * discards the only copy of the legacy data, so it has to follow a successful import.
 */
package com.milerio.stdio.android.preference;

import android.content.SharedPreferences;

import com.milerio.android.preference.BackupException;
import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.android.preference.SharedPreferenceStore;
import com.milerio.stdio.connection.BluetoothClientSettings;
import com.milerio.stdio.connection.BluetoothClientStream;
import com.milerio.stdio.connection.BluetoothServerConnection;
import com.milerio.stdio.connection.BluetoothServerSettings;
import com.milerio.stdio.device.DeviceSettings;
import com.milerio.stdio.error.ContentException;
import com.milerio.stdio.util.StringUtils;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class includes all functionality related to importing (legacy-)GetBlue settings.
 * 
 * <p> For better decoupling and maintainability it contains only <b>static methods</b>.
 * The only exception are the static constants with the preference/property keys.
 */
public final class LegacyGetBluePreferences {
    
    // preferences
    private final static String connectionPauseKey      = buildKey("CONNECTION_PAUSE");
    private final static String connectionAttemptsKey   = buildKey("CONNECTION_ATTEMPTS");
    private final static String rawModeKey              = buildKey("RAW_MODE");
    private final static String dataTimeoutKey          = buildKey("DATA_TIMEOUT");
    private final static String dataPacketSizeKey       = buildKey("DATA_PACKET_SIZE");
    private final static String dataSeparatorKey        = buildKey("DATA_SEPARATOR");
    private final static String includeSeparatorKey     = buildKey("INCLUDE_SEPARATOR");
    private final static String automaticBtRestartKey   = buildKey("AUTOMATIC_BT_RESTART");
    private final static String bluetoothDeviceTimeoutKey = buildKey("BLUETOOTH_DEVICE_TIMEOUT");
    private final static String bluetoothDeviceDisableKey = buildKey("BLUETOOTH_DEVICE_DISABLE");
    
    /**
     * Every key constant gets this prefix, so connectionPauseKey is
     * "GBLU_DEVICE.CONNECTION_PAUSE". Both import methods and both removal methods use the same
     * constants, so a key is changed in one place only.
     */
    private static String buildKey(String field) {
        return "GBLU_DEVICE."+field;
    }
    
    /**
     * Applies the legacy GetBlue settings, which differ from their default values, to the given
     * {@link DeviceSettings} instance.
     */
    private static void applyChangedSettings(DeviceSettings dstSettings, GetBlueSettings bss) {
        
        // A fresh holder is the comparison baseline. A legacy value equal to its default is
        // skipped, so the DeviceSettings keeps its own default instead of receiving the legacy
        // one.
        final GetBlueSettings defaults = new GetBlueSettings();
        
        // One pause value drives both delays: "2000" differs from "1000" and sets both the connect
        // and reconnect delay to 2000. A non-numeric value throws NumberFormatException, which is
        // unchecked and not turned into a ContentException.
        if (defaults.connectionPause.equals(bss.connectionPause) == false) {
            int value = Integer.parseInt(bss.connectionPause);
            dstSettings.setConnectDelay(value);
            dstSettings.setReconnectDelay(value);
        }
        
        if (defaults.connectionAttempts.equals(bss.connectionAttempts) == false) {
            Integer.parseInt(bss.connectionAttempts);
            // For example, "3" sets both the connect and reconnect attempts to 3.
            dstSettings.setConnectAttempts(Integer.parseInt(bss.connectionAttempts));
            dstSettings.setReconnectAttempts(Integer.parseInt(bss.connectionAttempts));
        }
        
        if (defaults.rawMode.equals(bss.rawMode) == false) {
            // The legacy flag is inverted, so rawMode "true" turns data assembly off.
            // Boolean.parseBoolean yields false for anything but a case-insensitive "true", so a
            // value like "yes" passes the default check yet enables assembly.
            dstSettings.setDataAssemblyEnabled(!Boolean.parseBoolean(bss.rawMode));
        }
        
        if (defaults.dataTimeout.equals(bss.dataTimeout) == false) {
            dstSettings.setDataTimeout(Integer.parseInt(bss.dataTimeout));
        }
        
        if (defaults.dataPacketSize.equals(bss.dataPacketSize) == false) {
            dstSettings.setDataSize(Integer.parseInt(bss.dataPacketSize));
        }
        
        if (defaults.dataSeparator.equals(bss.dataSeparator) == false) {
            // A null separator also fails the equals test above, so this guard keeps a null or
            // empty separator from replacing the delimiter already in the settings.
            if (StringUtils.isNullOrEmpty(bss.dataSeparator) == false) {
                dstSettings.setDataDelimiter(bss.dataSeparator);
            }
        }
        
        if (defaults.includeSeparator.equals(bss.includeSeparator) == false) {
            dstSettings.setIncludeDelimiter(Boolean.parseBoolean(bss.includeSeparator));
        }
    }
    
    /**
     * Removes the legacy (GetBlue) settings.
     * 
     * @param preferences Preferences store.
     */
    public static void removeLegacyPreferences(DefaultedPreferences preferences) {        
        // All removals are collected in this one editor and written by the single apply call at
        // the end. The contains checks read through DefaultedPreferences, while the edits go to
        // its underlying SharedPreferences.
        SharedPreferences.Editor editor = preferences.getPreferences().edit();
        //remove old GBLU settings
        if (preferences.contains("IN-BLUETOOTH")){
            editor.remove("IN-BLUETOOTH");
        }
        if (preferences.contains(connectionPauseKey)) {
            editor.remove(connectionPauseKey);
        }
        if (preferences.contains(connectionAttemptsKey)) {
            editor.remove(connectionAttemptsKey);
        }
        if (preferences.contains(rawModeKey)) {
            editor.remove(rawModeKey);
        }
        if (preferences.contains(dataTimeoutKey)) {
            editor.remove(dataTimeoutKey);
        }
        if (preferences.contains(dataPacketSizeKey)) {
            editor.remove(dataPacketSizeKey);
        }
        if (preferences.contains(dataSeparatorKey)) {
            editor.remove(dataSeparatorKey);
        }
        if (preferences.contains(includeSeparatorKey)) {
            editor.remove(includeSeparatorKey);
        }
        if (preferences.contains(automaticBtRestartKey)) {
            editor.remove(automaticBtRestartKey);
        }
        if (preferences.contains(bluetoothDeviceTimeoutKey)) {
            editor.remove(bluetoothDeviceTimeoutKey);
        }
        if (preferences.contains(bluetoothDeviceDisableKey)) {
            editor.remove(bluetoothDeviceDisableKey);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // no write failure is reported to the caller.
        editor.apply();
    }
 
    /**
     * Removes the legacy (GetBlue) properties (from imported properties).
     * 
     * @param properties Properties instance with the imported properties.
     */
    public static void removeLegacyProperties(Properties properties) {
        
        //remove old GBLU settings
        if(properties.containsKey("IN-BLUETOOTH")){
            // Removing an absent key from Properties just returns null, so each containsKey check
            // only skips a no-op. The given Properties object is changed in place.
            properties.remove("IN-BLUETOOTH");
        }
        if (properties.containsKey(connectionPauseKey)) {
            properties.remove(connectionPauseKey);
        }
        if (properties.containsKey(connectionAttemptsKey)) {
            properties.remove(connectionAttemptsKey);
        }
        if (properties.containsKey(rawModeKey)) {
            properties.remove(rawModeKey);
        }
        if (properties.containsKey(dataTimeoutKey)) {
            properties.remove(dataTimeoutKey);
        }
        if (properties.containsKey(dataPacketSizeKey)) {
            properties.remove(dataPacketSizeKey);
        }
        if (properties.containsKey(dataSeparatorKey)) {
            properties.remove(dataSeparatorKey);
        }
        if (properties.containsKey(includeSeparatorKey)) {
            properties.remove(includeSeparatorKey);
        }
        if (properties.containsKey(automaticBtRestartKey)) {
            properties.remove(automaticBtRestartKey);
        }
        if (properties.containsKey(bluetoothDeviceTimeoutKey)) {
            properties.remove(bluetoothDeviceTimeoutKey);
        }
        if (properties.containsKey(bluetoothDeviceDisableKey)) {
            properties.remove(bluetoothDeviceDisableKey);
        }
    }
    
    /**
     * Loads (copies) the legacy (GetBlue) preferences the device settings and the common settings
     * into a {@link DeviceSettings} instance.
     * 
     * @param preferences Preferences store, which should be read.
     * 
     * @return {@link DeviceSettings} instance with the read preferences (or <b>null</b> if no
     *         legacy preferences were found).
     */
    public static DeviceSettings importLegacyPreferences(DefaultedPreferences preferences) throws ContentException {
        
        DeviceSettings settings = null;
        // Only the presence of the "IN-BLUETOOTH" device entry triggers an import. Common keys
        // without it are ignored, and null is returned.
        if (preferences.contains("IN-BLUETOOTH") == true) {

            // read device settings ...
            String rawSettings = preferences.getString("IN-BLUETOOTH", null);
            // If the entry reads back as null, no device is imported and null is returned, the
            // same result as a missing key.
            if (rawSettings == null) {
                // no device settings stored
                return settings;
            }
            // parseLegacyDevice throws ContentException for any unsupported layout, so from here
            // on settings is non-null.
            settings = parseLegacyDevice(rawSettings);

            // read common settings ...
            SharedPreferenceStore store = new SharedPreferenceStore(preferences.getPreferences());
            // Each key is read through a different SharedPreferenceStore accessor. A
            // BackupException from any of them aborts the whole import and is rethrown as a
            // ContentException that carries only its message.
            try {
                GetBlueSettings bss = new GetBlueSettings();
                bss.connectionPause             = store.getRaw(connectionPauseKey);
                bss.connectionAttempts          = store.getValue(connectionAttemptsKey);
                bss.rawMode                     = store.getBooleanAsString(rawModeKey);
                bss.dataTimeout                 = store.getRaw(dataTimeoutKey);
                bss.dataPacketSize              = store.getValue(dataPacketSizeKey);
                bss.dataSeparator               = store.getText(dataSeparatorKey);
                bss.includeSeparator            = store.getBooleanAsString(includeSeparatorKey);
                bss.automaticBtRestart          = store.getText(automaticBtRestartKey);
                bss.bluetoothDeviceTimeout      = store.getRaw(bluetoothDeviceTimeoutKey);
                bss.bluetoothDeviceDisable      = store.getBooleanAsString(bluetoothDeviceDisableKey);
                applyChangedSettings(settings, bss);
                
            } catch (BackupException exception) {
                throw new ContentException("Import GetBlue common preferences: " +
                        exception.getMessage());
            }
        }
        
        return settings;
    }
    
    /**
     * Loads (copies) the legacy (GetBlue) properties the device and the common properties into a 
     * {@link DeviceSettings} instance.
     * 
     * @param properties Properties, which should be read.
     * 
     * @return {@link DeviceSettings} instance with the read properties (or <b>null</b> if no
     *         legacy properties were found).
     */
    public static DeviceSettings importLegacyProperties(Properties properties) throws ContentException {
        
        DeviceSettings settings = null;
        
        if(properties.containsKey("IN-BLUETOOTH")){
            
            // Properties.getProperty returns null when the value under the key is not a String, so
            // containsKey alone does not guarantee data. That case returns null.
            String rawSettings = properties.getProperty("IN-BLUETOOTH", null);
            if(rawSettings == null){
                return null;
            }
            
            settings = parseLegacyDevice(rawSettings);
            // Each getProperty below falls back to this holder's own field. An absent key
            // therefore compares equal in applyChangedSettings and leaves the device's value
            // untouched.
            GetBlueSettings bss = new GetBlueSettings();
            // missing properties keep their default values
            bss.connectionPause             = properties.getProperty(connectionPauseKey, bss.connectionPause);
            bss.connectionAttempts          = properties.getProperty(connectionAttemptsKey, bss.connectionAttempts);
            bss.rawMode                     = properties.getProperty(rawModeKey, bss.rawMode);
            bss.dataTimeout                 = properties.getProperty(dataTimeoutKey, bss.dataTimeout);
            bss.dataPacketSize              = properties.getProperty(dataPacketSizeKey, bss.dataPacketSize);
            bss.dataSeparator               = properties.getProperty(dataSeparatorKey, bss.dataSeparator);
            bss.includeSeparator            = properties.getProperty(includeSeparatorKey, bss.includeSeparator);
            bss.automaticBtRestart          = properties.getProperty(automaticBtRestartKey, bss.automaticBtRestart);
            bss.bluetoothDeviceTimeout      = properties.getProperty(bluetoothDeviceTimeoutKey, bss.bluetoothDeviceTimeout);
            bss.bluetoothDeviceDisable      = properties.getProperty(bluetoothDeviceDisableKey, bss.bluetoothDeviceDisable);
            applyChangedSettings(settings, bss);
        }
        
        return settings;
    }
    
    /**
     * Parse the legacy (GetBlue) device settings from a (JSON) string.
     * 
     * @param rawDeviceSettings Serialized device settings.
     * @return {@link DeviceSettings} instance with the read device settings.
     * @throws ContentException
     */
    private static DeviceSettings parseLegacyDevice(final String rawDeviceSettings) throws ContentException {
        
        // settings stays null unless every check below passes. The final null test turns any
        // unsupported class or version into one ContentException.
        DeviceSettings settings = null;
        
        try {
            JSONArray in = new JSONArray(rawDeviceSettings);        // 0: device type
            // Only entries whose type element is "2" are accepted; any other type fails at once
            // with its own message.
            if (in.getString(0).equals("2") == false) {
                throw new ContentException("Import GetBlue device configuration: unhandled device type");
            }

            final String deviceClassName = in.getString(1);             // 1: class name
            // 2..4: read, but not used
            in.getInt(2);
            in.getBoolean(3);
            in.getBoolean(4);

            // only Bluetooth client devices in version 4 are imported
            if (deviceClassName.equals("com.milerio.getblue.android.to.BluetoothClientTO") == true) {
                final int btDeviceVersion = in.getInt(5);               // 5: version
                // Any other class name or version leaves settings null, which ends in the
                // "unexpected common version" exception below.
                if (btDeviceVersion == 4) {
                    final String deviceName = in.getString(6);          // 6: friendly name of BT device
                    final String deviceAddress = in.getString(7);       // 7: BT address
                    final boolean isServerMode = in.getBoolean(8);      // 8: is server mode?
                    final String serverName = in.getString(9);          // 9: server name
                    final boolean secure = in.getBoolean(10);           // 10: connection is secure?
                    // Server mode applies only the service name, while client mode applies the
                    // address, name and secure flag. In both modes the element at index 6 becomes
                    // the device name.
                    if (isServerMode == true) {
                        settings = new DeviceSettings(BluetoothServerConnection.TYPE);
                        BluetoothServerSettings btdss = (BluetoothServerSettings)settings.getDataSource();
                        btdss.setServiceName(serverName);
                    } else {
                        settings = new DeviceSettings(BluetoothClientStream.TYPE);
                        BluetoothClientSettings btdss = (BluetoothClientSettings)settings.getDataSource();
                        btdss.setAddress(deviceAddress);
                        btdss.setName(deviceName);
                        btdss.setSecure(secure);
                    }
                    settings.setDeviceName(deviceName);
                }
            }
        } catch (JSONException jsonException) {
            // The JSON error's message and cause are dropped, so callers see only this fixed text.
            throw new ContentException("Import GetBlue device configuration: unexpected JSON format");
        }
        
        if (settings == null) {
            throw new ContentException("Import GetBlue device configuration: unexpected common version");
        }
        return settings;
    }
    
}
