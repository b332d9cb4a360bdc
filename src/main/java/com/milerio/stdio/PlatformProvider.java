package com.milerio.stdio;

import com.milerio.stdio.adapter.BluetoothAccess;
import com.milerio.stdio.adapter.ConnectivityStatus;
import com.milerio.stdio.device.DeviceSettings;

/**
 * This is the top level interface connecting to a specific implementation of the platform
 * layer.
 */
public interface PlatformProvider {

    /**
     * returns an instance of the device-specific {@link BluetoothAccess} implementation
     */
    public BluetoothAccess getBluetooth();

    /**
     * returns an instance of the device-specific {@link ConnectivityStatus} implementation
     */
    public ConnectivityStatus getConnectivity();

    /**
     * returns an instance of the device-specific {@link DeviceSettings} implementation
     */
    public DeviceSettings getSettings();

}
