/*
 * Adapts the Android Bluetooth stack to BluetoothAccess. The constructor asks BluetoothProvider
 * for a Transport once; getState, openConnection and getDevice all go through that transport,
 * while getPairedDevices queries the platform's default BluetoothAdapter directly. If no transport
 * could be obtained, the object still works but reports NOT_AVAILABLE and returns null instead of
 * connections.
 */
package com.milerio.stdio.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.milerio.comm.Device;
import com.milerio.comm.Server;
import com.milerio.comm.Transport;
import com.milerio.comm.TransportException;
import com.milerio.comm.TransportProvider;
import com.milerio.comm.bluetooth.BluetoothProvider;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.stdio.adapter.AdapterState;
import com.milerio.stdio.adapter.BluetoothAccess;
import com.milerio.stdio.adapter.BluetoothDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * represents the Bluetooth adapter for the Android platform.
 */
public final class AndroidBluetooth implements BluetoothAccess {

    private static final Logger logger = LoggerFactory.getLogger("StdIO");
    
    private Transport adapter;
    
    public AndroidBluetooth(final Context context) {
        super();
        TransportProvider provider = BluetoothProvider.getInstance(context);
        // A TransportException is logged and leaves adapter null, which the other methods treat as
        // no Bluetooth.
        try {
            this.adapter = provider.getTransport();
        } catch (TransportException e1) {
            logger.error("Error getting BT adapter", e1.getMessage()); 
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final AdapterState getState() {
        // The null check comes first so isEnabled is only called on an existing transport; a
        // RuntimeException from isEnabled becomes UNKNOWN instead of escaping to the caller.
        try {
            if (this.adapter == null) {
                return AdapterState.NOT_AVAILABLE;
            } else if (this.adapter.isEnabled() == false) {
                return AdapterState.DISABLED;
            } else {
                return AdapterState.READY;
            }
        } catch (RuntimeException e) {
            return AdapterState.UNKNOWN;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final List getPairedDevices() {
        List pairedDeviceInfo = new ArrayList();
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter yields an empty list.
        if (btAdapter != null) {
            // On SecurityException the devices collected before the failure stay in the list and
            // are returned.
            try {
                for(BluetoothDevice btd: btAdapter.getBondedDevices()) {
                    BluetoothDeviceInfo btdi = new BluetoothDeviceInfo(btd.getAddress(), btd.getName(), btd.getBluetoothClass().getDeviceClass());
                    pairedDeviceInfo.add(btdi);
                }
            } catch (SecurityException e) {
                logger.error("Permission denied reading paired BT devices", e.getMessage());
            }
        }
        logger.error( " List<BluetoothDeviceInfo> pairedDevices size: "+pairedDeviceInfo.size());
        return pairedDeviceInfo;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final Device openConnection( final String deviceName, boolean secure ) throws TransportException {
        // Returns null rather than throwing when no transport exists; exceptions from openDevice
        // itself propagate to the caller.
        return (this.adapter != null) ? this.adapter.openDevice(deviceName, secure) : null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final Server getDevice( final String deviceName ) throws TransportException {
        return (this.adapter != null) ? this.adapter.openServer(deviceName) : null;
    }
}
