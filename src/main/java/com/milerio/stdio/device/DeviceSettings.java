package com.milerio.stdio.device;

import com.milerio.stdio.OverflowPolicy;
import com.milerio.stdio.PlatformCharacteristics;
import com.milerio.stdio.PreferenceStore;
import com.milerio.stdio.connection.DataSourceFactory;
import com.milerio.stdio.connection.DataSourceSettings;
import com.milerio.stdio.connection.DataSourceType;
import com.milerio.stdio.error.ContentError;
import com.milerio.stdio.error.ContentException;

/**
 * This class represents the STDIO device settings for a data source.
 * 
 * All methods must be accessed sequential.
 */
public final class DeviceSettings
{
    /** Device name */
    private String deviceName;

    /** Device is enabled */
    private boolean deviceEnabled;

    /** Connect attempts */
    private int connectAttempts;

    /** Connect attempt timeout [s] */
    private int connectTimeout;

    /** Time [s] before next connect attempt */
    private int connectDelay;

    /** Reconnect on device error or disconnect */
    private boolean reconnectEnabled;

    /** Reconnect attempts */
    private int reconnectAttempts;

    /** Time [s] before next reconnect attempt */
    private int reconnectDelay;

    /** Data assembly for packet reconstruction */
    private boolean dataAssemblyEnabled;

    /** Data fetching to time-out */
    private boolean dataTimeoutEnabled;

    /** Data fetching time-out [ms] */
    private int dataTimeout;

    /** Data fetching only specific size */
    private boolean dataSizeEnabled;

    /** Data fetching size [bytes] */
    private int dataSize;

    /** Data fetching only over delimiter */
    private boolean dataDelimiterEnabled;

    /** Data delimiter */
    private String dataDelimiter;

    /** Data include delimiter */
    private boolean dataIncludeDelimiter;

    /**
     * Read buffer policy in case the read buffer is full.
     */
    private OverflowPolicy readBufferPolicy;

    /**
     * Read buffer capacity. Number of messages (packets) that can be stored.
     * 
     * @see #readBufferPolicy
     */
    private int readBufferCapacity;

    /**
     * Type of the data source.
     */
    private DataSourceType dataSourceType;

    /**
     * Settings of the data source.
     */
    private DataSourceSettings dataSource;

    /**
     * Creates node settings with existing hardware settings in the preference
     * store.
     * 
     * @param ps
     *            the preference store
     * @return node settings reconstructed from available data in the store.
     * @throws ContentException
     *             if the store contains an unknown settings version or data
     *             source type
     */
    public static DeviceSettings load(PreferenceStore ps) throws ContentException
    {
        // Starts empty; every field below is filled from the store or taken from defaultSettings.
        DeviceSettings settingsObject = new DeviceSettings();
        // These are the platform defaults with the platform data source type; the byte argument
        // only selects that constructor.
        DeviceSettings defaultSettings = new DeviceSettings((byte) 0);

        // Handle compatibility
        int version = ps.getInt("DEVICE_SETTINGS_VERSION", 2);

        // Assertions
        switch (version) {
            // Version 1 has no CONNECT_TIMEOUT key, so connectTimeout keeps the int default 0
            // here.
            case 1: {
                settingsObject.deviceName = ps.getString("DEVICE_NAME", defaultSettings.deviceName);
                settingsObject.deviceEnabled = ps
                        .getBoolean("DEVICE_ENABLED", defaultSettings.deviceEnabled);
                settingsObject.connectAttempts = ps.getInt("CONNECT_ATTEMPTS",
                        defaultSettings.connectAttempts);
                settingsObject.connectDelay = ps.getInt("CONNECT_DELAY",
                        defaultSettings.connectDelay);
                settingsObject.reconnectEnabled = ps.getBoolean("RECONNECT_ENABLED",
                        defaultSettings.reconnectEnabled);
                settingsObject.reconnectAttempts = ps.getInt("RECONNECT_ATTEMPTS",
                        defaultSettings.reconnectAttempts);
                settingsObject.reconnectDelay = ps.getInt("RECONNECT_DELAY",
                        defaultSettings.reconnectDelay);
                settingsObject.dataAssemblyEnabled = ps.getBoolean("DATA_ASSEMBLY_ENABLED",
                        defaultSettings.dataAssemblyEnabled);
                settingsObject.dataTimeoutEnabled = ps.getBoolean("DATA_TIMEOUT_ENABLED",
                        defaultSettings.dataTimeoutEnabled);
                settingsObject.dataTimeout = ps.getInt("DATA_TIMEOUT", defaultSettings.dataTimeout);
                settingsObject.dataSizeEnabled = ps.getBoolean("DATA_SIZE_ENABLED",
                        defaultSettings.dataSizeEnabled);
                settingsObject.dataSize = ps.getInt("DATA_SIZE", defaultSettings.dataSize);
                settingsObject.dataDelimiterEnabled = ps.getBoolean("DATA_DELIMITER_ENABLED",
                        defaultSettings.dataDelimiterEnabled);
                settingsObject.dataDelimiter = ps.getString("DATA_DELIMITER",
                        defaultSettings.dataDelimiter);
                settingsObject.dataIncludeDelimiter = ps.getBoolean("DATA_INCLUDE_DELIMITER",
                        defaultSettings.dataIncludeDelimiter);

                // Policy and capacity fall back together when the stored policy name is unknown.
                settingsObject.readBufferSettings(ps, defaultSettings.readBufferPolicy,
                        defaultSettings.readBufferCapacity);

                // save() stores toString() and this reads it back with valueOf(), so both must
                // yield the constant name.
                String dataSourceType = ps.getString("DATASOURCE_TYPE",
                        defaultSettings.dataSourceType.toString());

                try {
                    settingsObject.dataSourceType = DataSourceType.valueOf(dataSourceType);
                    settingsObject.dataSource = DataSourceFactory.createSettings(settingsObject.dataSourceType);
                    settingsObject.dataSource.load(ps);
                }
                catch (IllegalArgumentException e) {
                    // An IllegalArgumentException from createSettings() or dataSource.load() is
                    // reported as UNKNOWN_DATASOURCE_TYPE too.
                    throw new ContentException(ContentError.UNKNOWN_DATASOURCE_TYPE);
                }
                break;
            }
            // This is the current format; the keys here must match those written by save().
            case 2: {
                settingsObject.deviceName = ps.getString("DEVICE_NAME", defaultSettings.deviceName);
                settingsObject.deviceEnabled = ps
                        .getBoolean("DEVICE_ENABLED", defaultSettings.deviceEnabled);
                settingsObject.connectAttempts = ps.getInt("CONNECT_ATTEMPTS",
                        defaultSettings.connectAttempts);
                settingsObject.connectTimeout = ps.getInt("CONNECT_TIMEOUT",
                        defaultSettings.connectTimeout);
                settingsObject.connectDelay = ps.getInt("CONNECT_DELAY",
                        defaultSettings.connectDelay);
                settingsObject.reconnectEnabled = ps.getBoolean("RECONNECT_ENABLED",
                        defaultSettings.reconnectEnabled);
                settingsObject.reconnectAttempts = ps.getInt("RECONNECT_ATTEMPTS",
                        defaultSettings.reconnectAttempts);
                settingsObject.reconnectDelay = ps.getInt("RECONNECT_DELAY",
                        defaultSettings.reconnectDelay);
                settingsObject.dataAssemblyEnabled = ps.getBoolean("DATA_ASSEMBLY_ENABLED",
                        defaultSettings.dataAssemblyEnabled);
                settingsObject.dataTimeoutEnabled = ps.getBoolean("DATA_TIMEOUT_ENABLED",
                        defaultSettings.dataTimeoutEnabled);
                settingsObject.dataTimeout = ps.getInt("DATA_TIMEOUT", defaultSettings.dataTimeout);
                settingsObject.dataSizeEnabled = ps.getBoolean("DATA_SIZE_ENABLED",
                        defaultSettings.dataSizeEnabled);
                settingsObject.dataSize = ps.getInt("DATA_SIZE", defaultSettings.dataSize);
                settingsObject.dataDelimiterEnabled = ps.getBoolean("DATA_DELIMITER_ENABLED",
                        defaultSettings.dataDelimiterEnabled);
                settingsObject.dataDelimiter = ps.getString("DATA_DELIMITER",
                        defaultSettings.dataDelimiter);
                settingsObject.dataIncludeDelimiter = ps.getBoolean("DATA_INCLUDE_DELIMITER",
                        defaultSettings.dataIncludeDelimiter);

                settingsObject.readBufferSettings(ps, defaultSettings.readBufferPolicy,
                        defaultSettings.readBufferCapacity);

                String dataSourceType = ps.getString("DATASOURCE_TYPE",
                        defaultSettings.dataSourceType.toString());

                try {
                    settingsObject.dataSourceType = DataSourceType.valueOf(dataSourceType);
                    settingsObject.dataSource = DataSourceFactory.createSettings(settingsObject.dataSourceType);
                    settingsObject.dataSource.load(ps);
                }
                catch (IllegalArgumentException e) {
                    throw new ContentException(ContentError.UNKNOWN_DATASOURCE_TYPE);
                }
                break;

            }
            // Any other version is rejected instead of being read with guessed keys.
            default:
                throw new ContentException(ContentError.UNKNOWN_DEVICE_VERSION);
        }
        return settingsObject;
    }

    /**
     * Creates node settings carrying only the given data source type.
     * 
     * @param type
     *            type of data source
     * @return node settings
     */
    public static DeviceSettings forDataSourceType(DataSourceType type)
    {
        // Only the type is set. dataSource stays null, so isDataSourceUsable(), save() and the
        // copy constructor throw NullPointerException on this object.
        DeviceSettings ns = new DeviceSettings();
        ns.dataSourceType = type;
        return ns;
    }

    /**
     * Creates empty settings without applying default values.
     * 
     * @see #load(PreferenceStore)
     * @see #forDataSourceType(DataSourceType)
     */
    private DeviceSettings()
    {
        super();
    }

    /**
     * Creates settings with the platform default values and the platform
     * default data source type.
     * 
     * @param marker
     *            unused, distinguishes this constructor
     */
    private DeviceSettings(final byte marker)
    {
        super();
        // null selects the platform default data source type.
        this.applyDefaults(null);
    }

    /**
     * Creates node settings with default hardware settings for the given data
     * source type (the platform default type if <code>null</code>).
     */
    public DeviceSettings(final DataSourceType type)
    {
        super();
        this.applyDefaults(type);
    }

    /**
     * Creates a copy of the given settings.
     */
    public DeviceSettings(final DeviceSettings another)
    {
        super();

        this.deviceName = another.deviceName;
        this.deviceEnabled = another.deviceEnabled;
        this.connectAttempts = another.connectAttempts;
        this.connectTimeout = another.connectTimeout;
        this.connectDelay = another.connectDelay;
        this.reconnectEnabled = another.reconnectEnabled;
        this.reconnectAttempts = another.reconnectAttempts;
        this.reconnectDelay = another.reconnectDelay;
        this.dataAssemblyEnabled = another.dataAssemblyEnabled;
        this.dataTimeoutEnabled = another.dataTimeoutEnabled;
        this.dataTimeout = another.dataTimeout;
        this.dataSizeEnabled = another.dataSizeEnabled;
        this.dataSize = another.dataSize;
        this.dataDelimiterEnabled = another.dataDelimiterEnabled;
        this.dataDelimiter = another.dataDelimiter;
        this.dataIncludeDelimiter = another.dataIncludeDelimiter;
        this.readBufferPolicy = another.readBufferPolicy;
        this.readBufferCapacity = another.readBufferCapacity;
        this.dataSourceType = another.dataSourceType;
        // another.dataSource must not be null.
        this.dataSource = another.dataSource.copy();
    }

    /**
     * Sets default values for all hardware settings.
     * 
     * @param type
     *            type of data source (may be <code>null</code> to the platform
     *            data source type)
     */
    private void applyDefaults(final DataSourceType type)
    {
        // host supplies the platform defaults; its fields are read directly.
        DeviceSettings host = PlatformCharacteristics.getInstance().getPlatform().getSettings();

        DataSourceType sourceType = (type != null) ? type : host.dataSourceType;

        // Copy platform defaults
        this.setDeviceName(host.deviceName);
        // The name was passed through setDeviceName(), so a null platform name becomes "".
        this.deviceEnabled = host.deviceEnabled;
        this.connectAttempts = host.connectAttempts;
        this.connectTimeout = host.connectTimeout;
        this.connectDelay = host.connectDelay;
        this.reconnectEnabled = host.reconnectEnabled;
        this.reconnectAttempts = host.reconnectAttempts;
        this.reconnectDelay = host.reconnectDelay;
        // HTTP_CLIENT never gets data assembly, whatever the platform default is.
        if (sourceType == DataSourceType.HTTP_CLIENT) {
            this.dataAssemblyEnabled = false;
        }
        else {
            // isAssemblyActive() is used rather than the raw flag, so assembly is enabled only if
            // the platform also enables size, timeout or delimiter.
            this.dataAssemblyEnabled = host.isAssemblyActive();
        }
        this.dataTimeoutEnabled = host.dataTimeoutEnabled;
        this.dataTimeout = host.dataTimeout;
        this.dataSizeEnabled = host.dataSizeEnabled;
        this.dataSize = host.dataSize;
        this.dataDelimiterEnabled = host.dataDelimiterEnabled;
        // A null platform delimiter becomes "".
        this.setDataDelimiter(host.dataDelimiter);
        this.dataIncludeDelimiter = host.dataIncludeDelimiter;
        this.readBufferPolicy = host.readBufferPolicy;
        this.readBufferCapacity = host.readBufferCapacity;

        this.dataSourceType = sourceType;
        // The data source settings are created fresh for the chosen type; only the device fields
        // come from host.
        this.dataSource = DataSourceFactory.createSettings(sourceType);
    }

    /**
     * @return hardware device name
     */
    public final String getDeviceName()
    {
        return this.deviceName;
    }

    /**
     * @param name
     *            hardware device name
     */
    public final void setDeviceName(final String name)
    {
        // null is stored as "", so a name set here is never null.
        this.deviceName = (name != null) ? name : "";

    }

    /**
     * @param enabled
     *            <code>TRUE</code> if hardware is active
     */
    public final void setDeviceEnabled(final boolean enabled)
    {
        this.deviceEnabled = enabled;
    }

    /**
     * @return connect attempts
     */
    public final int getConnectAttempts()
    {
        return this.connectAttempts;
    }

    /**
     * @param attempts
     *            connect attempts
     */
    public final void setConnectAttempts(final int attempts)
    {
        this.connectAttempts = attempts;
    }

    /**
     * @return connect timeout [s]
     */
    public final int getConnectTimeout()
    {
        return this.connectTimeout;
    }

    /**
     * @param seconds
     *            connect timeout [s]
     */
    public final void setConnectTimeout(final int seconds)
    {
        this.connectTimeout = seconds;
    }

    /**
     * @return time [s] before next connect attempt
     */
    public final int getConnectDelay()
    {
        return this.connectDelay;
    }

    /**
     * @param seconds
     *            time [s] before next connect attempt
     */
    public final void setConnectDelay(final int seconds)
    {
        this.connectDelay = seconds;
    }

    /**
     * @return <code>TRUE</code> if reconnect on error active
     */
    public final boolean isReconnectEnabled()
    {
        return this.reconnectEnabled;
    }

    /**
     * @return reconnect attempts
     */
    public final int getReconnectAttempts()
    {
        return this.reconnectAttempts;
    }

    /**
     * @param attempts
     *            reconnect attempts
     */
    public final void setReconnectAttempts(final int attempts)
    {
        this.reconnectAttempts = attempts;
    }

    /**
     * @return time [s] before next reconnect attempt
     */
    public final int getReconnectDelay()
    {
        return this.reconnectDelay;
    }

    /**
     * @param seconds
     *            time [s] before next reconnect attempt
     */
    public final void setReconnectDelay(final int seconds)
    {
        this.reconnectDelay = seconds;
    }

    /**
     * @return <code>TRUE</code> if data assembly is active
     */
    public final boolean isAssemblyActive()
    {
        // For example, if assembly is enabled but size, timeout and delimiter are all off, this
        // returns false. Enabling any one of the three makes it true.
        return this.dataAssemblyEnabled && (this.dataSizeEnabled || this.dataTimeoutEnabled || this.dataDelimiterEnabled);
    }

    /**
     * @param enabled
     *            <code>TRUE</code> to enable data assembly
     */
    public final void setDataAssemblyEnabled(final boolean enabled)
    {
        this.dataAssemblyEnabled = enabled;
    }

    /**
     * @return <code>TRUE</code> if data timeout is enabled
     */
    public final boolean isDataTimeoutEnabled()
    {
        return this.dataTimeoutEnabled;
    }

    /**
     * @param enabled
     *            <code>TRUE</code> to enable data timeout
     */
    public final void setDataTimeoutEnabled(final boolean enabled)
    {
        this.dataTimeoutEnabled = enabled;
    }

    /**
     * @return data timeout [ms]
     */
    public final int getDataTimeout()
    {
        return this.dataTimeout;
    }

    /**
     * @param millis
     *            data timeout [ms]
     */
    public final void setDataTimeout(final int millis)
    {
        this.dataTimeout = millis;
    }

    /**
     * @return <code>TRUE</code> if data size enabled
     */
    public final boolean isDataSizeEnabled()
    {
        return this.dataSizeEnabled;
    }

    /**
     * @param enabled
     *            <code>TRUE</code> to enable data size
     */
    public final void setDataSizeEnabled(final boolean enabled)
    {
        this.dataSizeEnabled = enabled;
    }

    /**
     * @return data size [bytes]
     */
    public final int getDataSize()
    {
        return this.dataSize;
    }

    /**
     * @param size
     *            data size [bytes]
     */
    public final void setDataSize(final int size)
    {
        this.dataSize = size;
    }

    /**
     * @return <code>TRUE</code> if delimiter is enabled
     */
    public final boolean isDelimiterEnabled()
    {
        return this.dataDelimiterEnabled;
    }

    /**
     * @param enabled
     *            <code>TRUE</code> to enable delimiter
     */
    public final void setDelimiterEnabled(final boolean enabled)
    {
        this.dataDelimiterEnabled = enabled;
    }

    /**
     * @return data delimiter
     */
    public final String getDataDelimiter()
    {
        return this.dataDelimiter;
    }

    /**
     * @param delimiter
     *            data delimiter
     */
    public final void setDataDelimiter(final String delimiter)
    {
        // null is stored as "", so a delimiter set here is never null.
        this.dataDelimiter = (delimiter != null) ? delimiter : "";
    }

    /**
     * @return <code>TRUE</code> if delimiter is part of data
     */
    public final boolean isIncludeDelimiter()
    {
        return this.dataIncludeDelimiter;
    }

    /**
     * @param included
     *            <code>TRUE</code> if delimiter is part of data
     */
    public final void setIncludeDelimiter(final boolean included)
    {
        this.dataIncludeDelimiter = included;
    }

    /**
     * Returns the active policy of the read buffer. The policy defines the
     * reaction if a new data packet would overflow the buffer.
     * 
     * @return overflow policy for read buffer
     * @see #getReadBufferCapacity()
     */
    public final OverflowPolicy getReadBufferPolicy()
    {
        return this.readBufferPolicy;
    }

    /**
     * Sets the new policy of the read buffer. The policy defines the reaction
     * if a new data packet would overflow the buffer.
     * 
     * @param policy
     *            overflow policy for read buffer
     */
    public final void setReadBufferPolicy(final OverflowPolicy policy)
    {
        this.readBufferPolicy = policy;
    }

    /**
     * Returns the number of messages (packets) that can be stored in the read
     * buffer.
     * 
     * @return read buffer capacity
     * @see #getReadBufferPolicy()
     */
    public final int getReadBufferCapacity()
    {
        return this.readBufferCapacity;
    }

    /**
     * Sets the new number of messages (packets) that can be stored in the read
     * buffer.
     * 
     * @param capacity
     *            read buffer capacity
     */
    public final void setReadBufferCapacity(final int capacity)
    {
        this.readBufferCapacity = capacity;
    }

    /**
     * Returns the type of the data source.
     * 
     * @return configured data source type
     * @see #getDataSource()
     */
    @SuppressWarnings("deprecation")
	public final DataSourceType getDataSourceType()
    {
        return this.dataSourceType;
    }

    /**
     * Returns the data source settings.
     * 
     * @return configured data source settings
     * @see #getDataSourceType()
     */
    @SuppressWarnings("deprecation")
	public final DataSourceSettings getDataSource()
    {
        return this.dataSource;
    }

    /**
     * Returns whether the data source settings are configured.
     * 
     * @return <code>TRUE</code> if datasource is currently usable
     */
    @SuppressWarnings("deprecation")
	public final boolean isDataSourceUsable()
    {
        // dataSource must not be null, which is not the case after forDataSourceType().
        return this.dataSource.isConfigured();
    }

    /**
     * Reads common read buffer settings from preference store
     */
    private void readBufferSettings(PreferenceStore ps, OverflowPolicy defPolicy, int defCapacity)
    {
        String policy = ps.getString("READ_BUFFER_POLICY", defPolicy.name());
        int capacity = ps.getInt("READ_BUFFER_CAPACITY", defCapacity);

        try {
            // On an unknown name, capacity is reset as well, so the policy and capacity always
            // come from the same source.
            this.readBufferPolicy = OverflowPolicy.valueOf(policy);
            this.readBufferCapacity = capacity;
        }
        catch (IllegalArgumentException e) {
            this.readBufferPolicy = defPolicy;
            this.readBufferCapacity = defCapacity;
        }
    }

    /**
     * Saves this hardware settings in the given preference store, including
     * the data source settings. The store is opened with
     * {@link PreferenceStore#load()} and finished with
     * {@link PreferenceStore#save()}.
     * 
     * @param ps
     *            the preference store
     * @see #load
     */
    public final void save(PreferenceStore ps)
    {
        // Start store access
        ps.load();

        // Write settings data
        ps.putInt("DEVICE_SETTINGS_VERSION", 2);
        // The version written just above must match a case in load(), or that store can no longer
        // be read.
        ps.putString("DEVICE_NAME", this.deviceName);
        ps.putBoolean("DEVICE_ENABLED", this.deviceEnabled);
        ps.putInt("CONNECT_ATTEMPTS", this.connectAttempts);
        ps.putInt("CONNECT_TIMEOUT", this.connectTimeout);
        ps.putInt("CONNECT_DELAY", this.connectDelay);
        ps.putBoolean("RECONNECT_ENABLED", this.reconnectEnabled);
        ps.putInt("RECONNECT_ATTEMPTS", this.reconnectAttempts);
        ps.putInt("RECONNECT_DELAY", this.reconnectDelay);
        ps.putBoolean("DATA_ASSEMBLY_ENABLED", this.dataAssemblyEnabled);
        ps.putBoolean("DATA_TIMEOUT_ENABLED", this.dataTimeoutEnabled);
        ps.putInt("DATA_TIMEOUT", this.dataTimeout);
        ps.putBoolean("DATA_SIZE_ENABLED", this.dataSizeEnabled);
        ps.putInt("DATA_SIZE", this.dataSize);
        ps.putBoolean("DATA_DELIMITER_ENABLED", this.dataDelimiterEnabled);
        ps.putString("DATA_DELIMITER", this.dataDelimiter);
        ps.putBoolean("DATA_INCLUDE_DELIMITER", this.dataIncludeDelimiter);
        // readBufferPolicy must not be null. name() is what readBufferSettings() parses back with
        // valueOf().
        ps.putString("READ_BUFFER_POLICY", this.readBufferPolicy.name());
        ps.putInt("READ_BUFFER_CAPACITY", this.readBufferCapacity);
        // This is read back with valueOf(), so it must match the enum constant name.
        ps.putString("DATASOURCE_TYPE", this.dataSourceType.toString());

        // Write datasource settings
        this.dataSource.save(ps);

        // Finalize store write
        ps.save();
    }
}
