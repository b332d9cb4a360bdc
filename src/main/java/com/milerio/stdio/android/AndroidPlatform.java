package com.milerio.stdio.android;

import android.content.Context;
import android.content.res.Resources;

import com.milerio.android.resources2.BooleanResourceIds;
import com.milerio.android.resources2.IntegerResourceIds;
import com.milerio.android.resources2.StringResourceIds;
import com.milerio.stdio.OverflowPolicy;
import com.milerio.stdio.PlatformProvider;
import com.milerio.stdio.adapter.BluetoothAccess;
import com.milerio.stdio.adapter.ConnectivityStatus;
import com.milerio.stdio.connection.DataSourceType;
import com.milerio.stdio.device.DeviceSettings;

/**
 * This class implements the connection to the platform level for android
 * devices. Following operations are implemented:
 * <ul>
 * <li>get a new instance of a {@link BluetoothAccess} implementation</li>
 * <li>get a new instance of a {@link ConnectivityStatus} implementation</li>
 * <li>get the default {@link DeviceSettings} from the resources</li>
 * </ul>
 */
public final class AndroidPlatform implements PlatformProvider {

    /**
     * Static, so the first instance to load settings fixes them for every later instance and
     * context. Resources are read only once.
     */
    private static DeviceSettings settings;

    /** the context, in which the caller is running */
    Context context;

    /** a specific Bluetooth connection manager class for Android */
    BluetoothAccess bluetooth;

    /** a specific Connectivity status monitor class for Android */
    ConnectivityStatus connectivity;

    /**
     * public default constructor which only accepts a context of the device
     * from which it is called
     */
    public AndroidPlatform(final Context context) {
        super();
        this.context = context;
        this.bluetooth = null;
        this.connectivity = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final BluetoothAccess getBluetooth() {

        // Each platform instance creates its wrappers on first request and reuses them afterwards.
        if (this.bluetooth == null) {
            this.bluetooth = new AndroidBluetooth(this.context);
        }

        return this.bluetooth;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ConnectivityStatus getConnectivity() {

        if (this.connectivity == null) {
            this.connectivity = new AndroidConnectivity(this.context);
        }

        return this.connectivity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final DeviceSettings getSettings() {

        if (settings == null) {

            // All resource ids below must exist in this context's resources. The data source type
            // text must match a DataSourceType constant name exactly, otherwise valueOf throws
            // IllegalArgumentException before settings is assigned.
            final Resources res = context.getResources();

            // load defaults
            // init settings with datasourceType
            settings = DeviceSettings.forDataSourceType(DataSourceType.valueOf(res.getString(StringResourceIds.DATASOURCE_TYPE)));
            // common settings
            settings.setDeviceName(res.getString(StringResourceIds.DEVICE_NAME));
            settings.setDeviceEnabled(res.getBoolean(BooleanResourceIds.DEVICE_ENABLED));

            // device connection settings
            settings.setConnectAttempts(res.getInteger(IntegerResourceIds.CONNECT_ATTEMPTS));
            settings.setConnectTimeout(res.getInteger(IntegerResourceIds.CONNECT_TIMEOUT));
            settings.setConnectDelay(res.getInteger(IntegerResourceIds.CONNECT_DELAY));
            settings.setReconnectAttempts(res.getInteger(IntegerResourceIds.RECONNECT_ATTEMPTS));
            settings.setReconnectDelay(res.getInteger(IntegerResourceIds.RECONNECT_DELAY));

            // data assembly
            settings.setDataAssemblyEnabled(res.getBoolean(BooleanResourceIds.DATA_ASSEMBLY_ENABLED));

            settings.setDataTimeoutEnabled(res.getBoolean(BooleanResourceIds.DATA_TIMEOUT_ENABLED));
            settings.setDataTimeout(res.getInteger(IntegerResourceIds.DATA_TIMEOUT));

            settings.setDataSizeEnabled(res.getBoolean(BooleanResourceIds.DATA_SIZE_ENABLED));
            settings.setDataSize(res.getInteger(IntegerResourceIds.DATA_SIZE));

            settings.setDelimiterEnabled(res.getBoolean(BooleanResourceIds.DELIMITER_ENABLED));
            settings.setDataDelimiter(res.getString(StringResourceIds.DATA_DELIMITER));
            settings.setIncludeDelimiter(res.getBoolean(BooleanResourceIds.INCLUDE_DELIMITER));

            // warnings
            final String hardwareReadBufferOverflowPolicyString = res
                    .getString(StringResourceIds.READ_BUFFER_POLICY);
            final int hardwareReadBufferCapacity = res.getInteger(IntegerResourceIds.READ_BUFFER_CAPACITY);
            // The policy text must be exactly GROW, BLOCK, DISCARD or OVERWRITE, because valueOf
            // rejects any other spelling.
            settings.setReadBufferPolicy(OverflowPolicy.valueOf(hardwareReadBufferOverflowPolicyString));
            settings.setReadBufferCapacity(hardwareReadBufferCapacity);
        }

        return settings;
    }
}
