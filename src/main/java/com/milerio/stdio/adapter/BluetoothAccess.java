package com.milerio.stdio.adapter;

import com.milerio.comm.Device;
import com.milerio.comm.Server;
import com.milerio.comm.TransportException;

import java.util.List;

/**
 * represents the basic interface of all Bluetooth adapters on any device.
 */
public interface BluetoothAccess extends AdapterStatus {
    
    /**
     * Untyped list; the Android implementation fills it with BluetoothDeviceInfo entries.
     */
    public List getPairedDevices();
    
    public Device openConnection(final String deviceName, boolean secure) throws TransportException;
    
    public Server getDevice(final String deviceName) throws TransportException;
}
