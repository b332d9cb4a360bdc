/*
 * Keeps the indexed device list in step with preference import and export, and converts legacy
 * settings into that list once. Devices are stored under deviceCountKey plus one deviceKey(i)
 * entry per index, the same keys DeviceConfigStore reads and writes. Export packs them into a
 * child PropertyGroup named by devicesKey. Import searches the group's children for that name and
 * rewrites all devices. Both migrateLegacyFields variants run only while the stored version is not
 * positive.
 */
package com.milerio.stdio.android.preference;

import com.milerio.android.preference.AbstractPreferenceFilter;
import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.android.util.PropertyGroup;
import com.milerio.stdio.device.DeviceSettings;
import com.milerio.stdio.error.ContentException;
import com.milerio.stdio.util.StringUtils;

import java.util.Properties;

/**
 * Handles the custom StdIO preferences: the device settings and the migration of legacy
 * GetBlue settings.
 */
public final class StdIoCustomPreferences extends AbstractPreferenceFilter {
    public static final String versionKey = buildFieldName("STDIO", "VERSION");
    public static final String deviceCountKey = buildFieldName("STDIO", "NUM_DEVICES");

    private final static String devicesKey = buildFieldName("STDIO", "DEVICES");

    /**
     * The index is appended to the field name, so deviceKey(0) and deviceKey(1) are distinct keys.
     * Valid indices run from 0 to the stored count minus one.
     */
    public final static String deviceKey(int index){
        return buildFieldName("STDIO", "DEVICE" + String.valueOf(index));
    }

    protected StdIoCustomPreferences() {
        super(null);
    }

    @Override
    protected final void migrateLegacyFields(final DefaultedPreferences preferences) {
        final int version = readPreferenceVersion(preferences);
        if (version > 0) {
            return;
        }

        try {
            //migrate legacy GetBlue settings
            DeviceSettings deviceSettings = LegacyGetBluePreferences.importLegacyPreferences(preferences);
            if(deviceSettings != null){
                // The count is set to 1 and device 0 is overwritten. Legacy keys are removed only
                // after both writes, so an import that throws leaves them in place for a later
                // attempt.
                DeviceConfigStore.writeDeviceCount(preferences, 1);
                DeviceConfigStore.writeDevice(preferences, StdIoCustomPreferences.deviceKey(0), deviceSettings);
                LegacyGetBluePreferences.removeLegacyPreferences(preferences);
            }
        } catch (ContentException exception) {
            logger.error(String.format("Error migrating legacy GBLU settings: %s", exception.getMessage()));
        }
    }

    @Override
    protected final void migrateLegacyFields(final Properties properties) {
        final int version = readPreferenceVersion(properties);
        if(version > 0) {
            return;
        }

        //migrate old settings
        try {
            // The same steps run on the imported Properties, which are changed in place before
            // they reach the preferences.
            DeviceSettings deviceSettings = LegacyGetBluePreferences.importLegacyProperties(properties);
            if(deviceSettings != null){
                // now create the new device configuration from the old settings
                DeviceConfigStore.setSingleDeviceCount(properties);
                DeviceConfigStore.writeDeviceProperty(properties, StdIoCustomPreferences.deviceKey(0), deviceSettings);

                // remove the legacy keys since we created the new keys now ..
                LegacyGetBluePreferences.removeLegacyProperties(properties);
            }
        } catch (ContentException exception) {
            logger.error(String.format("Error migrating legacy GBLU settings: %s", exception.getMessage()));
        }
    }

    @Override
    public final void copyCustomPropertiesToFile(final DefaultedPreferences preferences, final PropertyGroup group) {
        final DeviceConfigStore deviceStore = new DeviceConfigStore(preferences);
        // Unreadable devices come back as null and serialize to an empty string, so the exported
        // count keeps its full value. With three devices and device 1 unreadable, the entry for
        // index 1 is exported empty and one error is logged.
        final DeviceSettings[] allSettings = deviceStore.readAvailableDevices();
        final int length = allSettings.length;

        final PropertyGroup deviceGroup = new PropertyGroup();
        deviceGroup.setName(devicesKey);
        final Properties properties = deviceGroup.getProperties();
        properties.setProperty(deviceCountKey, Integer.toString(length));
        for (int i = 0; i < length; i++) {
            String deviceSettings = DeviceConfigStore.serializeDevice(allSettings[i]);
            properties.setProperty(deviceKey(i), deviceSettings);
            if (StringUtils.isNullOrEmpty(deviceSettings)) {
                logger.error(String.format("Error exporting StdIO configuration (could not load settings for device %d)", i));
            }
        }
        group.addChild(deviceGroup);
    }

    @Override
    public final void copyCustomPropertiesToInternal(final PropertyGroup group, final DefaultedPreferences preferences) {
        // Every child named devicesKey is processed. If several are present, the last one's
        // devices overwrite the earlier ones.
        for(int i=0; i < group.getChildCount(); i++) {
            final PropertyGroup child = group.getChild(i);
            if(StringUtils.equalsNullSafe(child.getName(), devicesKey)) {
                final Properties properties = child.getProperties();
                // A missing count reads as "0", so no device is read and writeAllDevices stores a
                // count of 0. A non-numeric count throws NumberFormatException, which is not
                // caught here.
                final int length = Integer.parseInt(properties.getProperty(deviceCountKey, "0"));
                DeviceSettings[] settings = new DeviceSettings[length];
                for(int j=0; j < length; j++) {
                    String key = deviceKey(j);
                    String rawSettings = properties.getProperty(key, null);
                    DeviceSettings deviceSettings = null;
                    try {
                        // A missing entry gives null, which parseDevice loads from an empty store.
                        // An empty string, as exported for an unreadable device, fails JSON
                        // parsing, is logged and stays null, so it is written back as an empty
                        // string.
                        deviceSettings = DeviceConfigStore.parseDevice(rawSettings);
                    }
                    catch(ContentException exception) {
                        logger.error(String.format("Error importing StdIO configuration (could not read settings for device %d)", j));
                    }
                    settings[j] = deviceSettings;
                }
                DeviceConfigStore deviceStore = new DeviceConfigStore(preferences);
                deviceStore.writeAllDevices(settings);
            }
        }
    }
}
