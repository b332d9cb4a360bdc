package com.milerio.stdio.adapter;

import com.milerio.stdio.PlatformCharacteristics;

import java.util.List;

/**
 * This is a static utility class which accesses the Bluetooth adapter(s) of the
 * underlying device, using the platform characteristics of the device the SDK
 * is running on; for this, we have to use the
 * {@link PlatformCharacteristics#getPlatform()} function to acquire a specific
 * instance of a BluetoothAccess implementation by calling
 * {@link com.milerio.stdio.PlatformProvider#getBluetooth()}.
 */
public final class Bluetooth {

    private static BluetoothAccess service;
    
    /**
     * Looked up on first use and then cached. PlatformCharacteristics must be initialized before
     * the first call, otherwise getInstance() throws NullPointerException.
     */
    private static BluetoothAccess getService() {
        
        if( service == null ) {
            service = PlatformCharacteristics.getInstance().getPlatform().getBluetooth();
        }
        
        return service;
    }
    
    public static AdapterState getState() {
        return getService().getState();
    }
    
    public static List getPairedDevices() {
        return getService().getPairedDevices();
    }
}
