package com.milerio.bluepiano.barcodekbd.shortcut;

import com.milerio.android.barcodekbd.XmlResourceIds;
import com.milerio.android.preference.AbstractPreferenceFilter;
import com.milerio.android.preference.BackupException;
import com.milerio.android.preference.DataType;
import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.android.util.PropertyGroup;
import com.milerio.stdio.android.preference.DeviceConfigStore;
import com.milerio.stdio.device.DeviceSettings;
import com.milerio.stdio.error.ContentException;
import com.milerio.stdio.error.KeyNotFoundException;
import com.milerio.stdio.util.StringUtils;

import java.util.Properties;

/** Preference filter for the StdIO device settings. */

public final class StdIoPreferences extends AbstractPreferenceFilter {

    /** Unique key for Device 0. */
    public final static String           firstDeviceKey;
    /** Unique key for Device 0 Type. */
    public final static String           firstDeviceTypeKey;
    /** Unique key for Device 0 TypeName */
    public static final String deviceTypeNameKey;
    /** Unique key for Device 0 List */
    public static final String          deviceListKey;
    /** Unique key for Devices Number */
    public final static String           deviceCountKey;
    /** Unique key for Devices List */
    private static final String          devicesKey;

    // this is how static data is initialized
    static {
        // Device keys are built by deviceKey(i). Index 0 also serves as the base for the first
        // device's type key.
        firstDeviceKey = deviceKey( 0);
        // The type key is the first device key plus ".TYPE". Backup and restore use this raw key,
        // not the "STDIO" field name.
        firstDeviceTypeKey = StdIoPreferences.firstDeviceKey + ".TYPE"; //$NON-NLS-1$
        deviceTypeNameKey = buildFieldName( "STDIO", StdIoPreferences.firstDeviceTypeKey); //$NON-NLS-1$
        deviceListKey = buildFieldName( "STDIO", StdIoPreferences.firstDeviceKey); //$NON-NLS-1$
        deviceCountKey = buildFieldName( "STDIO", "NUM_DEVICES"); //$NON-NLS-1$ //$NON-NLS-2$
        // Name of the property group that holds the device count and the devices; restore looks
        // for exactly this name.
        devicesKey = buildFieldName( "STDIO", "DEVICES"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** Get internal key for a device */
    private static String deviceKey( final int number) {
        // The index goes into the key, so entry i in the backup is found by the same index on
        // restore.
        return buildFieldName( "STDIO", String.format( "DEVICE%d", number)); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** Constructor is protected. */
    protected StdIoPreferences() {
        // Filter "STDIO" is at version 2, stored under the key "VERSION".
        super("STDIO", "VERSION", 2); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Create the preferences.
     *
     * @return the new preferences object.
     */
    public static StdIoPreferences create() {
        // create preferences
        final StdIoPreferences prefs = new StdIoPreferences();

        // configure preferences
        try {
            // device 0
            prefs.addField( StdIoPreferences.deviceTypeNameKey, DataType.DT_STRING);
            // devices list
            prefs.addField( StdIoPreferences.deviceListKey, DataType.DT_STRINGSET);

            // file contents
            prefs.registerResourceFile( XmlResourceIds.stdioPreferences);
        } catch( final BackupException ex) {
            // log it, but do not re-throw
            AbstractPreferenceFilter.getLogger().error( ex.getMessage());
        }

        // As with the other filter, a BackupException only gets logged, and the object is returned
        // either way.
        return prefs;
    }

    /**
     * Provide StdIo specific implementation of the method to extract additional properties to be persisted.
     *
     * @param sourcePrefs the source prefs
     * @param destination the destination
     */
    /* The StdIO devices are read through the device config store API and stored in a separate property group. */
    @Override
    public final void copyCustomPropertiesToFile( DefaultedPreferences sourcePrefs, PropertyGroup destination) {
        /* Get StdIo-specific device settings */
        StdIoPreferenceWriter configReader = new StdIoPreferenceWriter( sourcePrefs);
        // If reading fails, the empty array stays, so the backup records a count of 0 and no
        // devices.
        DeviceSettings[] devices = new DeviceSettings[0];
        try {
            devices = configReader.readAllDevices();
        } catch( KeyNotFoundException | ContentException kfe) {
            logger.error( kfe.getMessage());
        }
        // The count written here is what restore uses to size its array and to loop over the entry
        // keys.
        int devCount = devices.length;

        /* Copy StdIo-specific device settings to backup device */
        PropertyGroup devicesGroup = new PropertyGroup();
        devicesGroup.setName( StdIoPreferences.devicesKey);
        Properties fileProps = devicesGroup.getProperties();

        /* Write number of devices */
        fileProps.setProperty( StdIoPreferences.deviceCountKey, Integer.toString( devCount));

        /* Write each device */
        for( int i = 0; i < devCount; ++i) {
            /*
             * Write next device as its string representation; the restore parses this string again.
             */
            String deviceAsString = DeviceConfigStore.serializeDevice( devices[i]);
            // An empty representation is still stored under its index, so the entries stay lined
            // up with the count. Only an error is logged.
            fileProps.setProperty( StdIoPreferences.deviceKey( i), deviceAsString);

            /* Report error */
            if( StringUtils.isNullOrEmpty( deviceAsString)) {
                logger.error( String.format( "Error exporting StdIO configuration (could not load settings for device %d)", i)); //$NON-NLS-1$
            }
        }

        /* Store whether the first device is a Bluetooth server */
        if(( devices.length > 0) && devices[0].getDataSourceType().isServer()) {
            // Restore reads this key and defaults to "BLUETOOTH_CLIENT" when it is missing.
            fileProps.setProperty( StdIoPreferences.firstDeviceTypeKey, "BLUETOOTH_SERVER"); //$NON-NLS-1$
        }
        /* Otherwise Bluetooth client */
        else {
            // This branch also covers an empty device list, so "BLUETOOTH_CLIENT" is the default
            // written.
            fileProps.setProperty( StdIoPreferences.firstDeviceTypeKey, "BLUETOOTH_CLIENT"); //$NON-NLS-1$
        }

        /* Add field to backup file representation */
        destination.addChild( devicesGroup);
    }


    /* The StdIO devices are restored through the device config store API; backups without StdIO properties are ignored. */
    @Override
    public final void copyCustomPropertiesToInternal( PropertyGroup source, DefaultedPreferences destinationPrefs) {
        // Only children named devicesKey are restored. With several such children, each one writes
        // over the previous one.
        for( int i = 0; i < source.getChildCount(); i++) {
            PropertyGroup child = source.getChild( i);

            if( StringUtils.equalsNullSafe( child.getName(), StdIoPreferences.devicesKey)) {
                Properties props = child.getProperties();

                /* read nr devices */
                int nrDevices = Integer.parseInt( props.getProperty( StdIoPreferences.deviceCountKey, "0")); //$NON-NLS-1$
                DeviceSettings devices[] = new DeviceSettings[nrDevices];

                for( int j = 0; j < nrDevices; ++j) {
                    /*
                     * Read out next device from its string representation
                     */
                    String devKey = StdIoPreferences.deviceKey( j);
                    // A missing entry gives null here, and it goes to parseDevice like any other
                    // string.
                    String devAsString = props.getProperty( devKey, null);
                    DeviceSettings device = null;
                    try {
                        device = DeviceConfigStore.parseDevice( devAsString);
                    } catch( ContentException cex) {
                        logger.error( String.format( "Error importing StdIO configuration (could not read settings for device %d)", j)); //$NON-NLS-1$
                    }

                    /* add device even when null */
                    devices[j] = device;
                }

                /* Convert to new names of the two Bluetooth data source types */
                String deviceType = props.getProperty( StdIoPreferences.firstDeviceTypeKey, "BLUETOOTH_CLIENT"); //$NON-NLS-1$
                // Older backups use "BTH_CLIENT" and "BTH_SERVER"; they are mapped to the current
                // names.
                if( deviceType.equals( "BTH_CLIENT")) { //$NON-NLS-1$
                    deviceType = "BLUETOOTH_CLIENT"; //$NON-NLS-1$
                }
                if( deviceType.equals( "BTH_SERVER")) { //$NON-NLS-1$
                    deviceType = "BLUETOOTH_SERVER"; //$NON-NLS-1$
                }

                /* Assign recovered devices to device config store */
                StdIoPreferenceWriter configStore = new StdIoPreferenceWriter( destinationPrefs);
                // The devices are written first and the first device's type after them, both into
                // destinationPrefs.
                configStore.writeAllDevices( devices);
                configStore.setConfigValue( deviceType);
            }
        }
    }
}
