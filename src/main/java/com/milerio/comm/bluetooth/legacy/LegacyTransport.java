/*
 * Implements the transport for the oldest API levels on a legacy Bluetooth adapter obtained from
 * the context. Only client devices are supported: openServer always throws, and openDevice does
 * not use the secured flag.
 */
package com.milerio.comm.bluetooth.legacy;

import legacy.bluetooth.compat.api.LegacyAdapter;
import legacy.bluetooth.compat.api.LegacyRemoteDevice;

import android.content.Context;

import com.milerio.comm.Device;
import com.milerio.comm.Server;
import com.milerio.comm.TransportException;
import com.milerio.comm.bluetooth.AbstractTransport;

public final class LegacyTransport extends AbstractTransport
{
    private LegacyAdapter bridge;
    private String name;
    private String address;

    public LegacyTransport(Context context)
    {
        bridge = LegacyAdapter.getDefault(context);
        address = null;
        name = null;   
    }

    @Override
    public final Device openDevice(String address, boolean secured) throws TransportException
    {
        try
        {
            // A failure looking up the device, or reading its name in the LegacyDevice
            // constructor, is rethrown as a TransportException naming the address.
            LegacyRemoteDevice device = bridge.getRemoteDevice(address);
            return new LegacyDevice(device);
        }
        catch (Exception e)
        {
            throw new TransportException("Failed create remote device " + address, e);
        }
    }

    @Override
    public final Server openServer(String serviceName) throws TransportException
    {
        throw new TransportException("Not yet supported");
    }

    @Override
    public final boolean isEnabled() {
        try {
            // Errors while querying the adapter are printed and reported as disabled rather than
            // thrown.
            return LegacyAdapter.isEnabled();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
