/*
 * Wraps a legacy remote Bluetooth device as a Device whose single socket session is opened by
 * connect, after a PairingListener has waited for bonding. The name is read once in the
 * constructor and cached, while address and bond state are read from the wrapped device on each
 * call. Close, disconnect and the stream getters all act on the current session.
 */
package com.milerio.comm.bluetooth.legacy;

import legacy.bluetooth.compat.api.LegacyBluetoothException;
import legacy.bluetooth.compat.api.LegacyRemoteDevice;
import legacy.bluetooth.compat.api.LegacySocket;

import com.milerio.comm.Device;
import com.milerio.comm.TransportException;

import java.io.InputStream;
import java.io.OutputStream;

public final class LegacyDevice implements Device
{

    protected LegacyDevice(LegacyRemoteDevice device) throws LegacyBluetoothException
    {
        this.device = device;
        this.session = null;
        this.name = device.getName();
    }

    @Override
    public final void close()
    {
        disconnect();
    }

    /**
     * Package-visible so PairingListener can check bonding, register itself and open the socket on
     * this device.
     */
    LegacyRemoteDevice device;
    private LegacySocket session;
    private String name;

    @Override
    public final boolean isPaired()
    {
        return device.isBonded();
    }

    @Override
    public final String getAddress() {
        return device.getAddress();
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String toString() {
        return name;
    }

    @Override
    public final void connect() throws TransportException
    {
        // Returns at once when a session exists, so repeated calls keep the same socket.
        if(session != null)
            return;

        try
        {
            PairingListener pairingListener = new PairingListener(this);
            // Blocks, polling once a second, until the device is bonded; a PIN request ends the
            // wait with an exception wrapped below.
            session = pairingListener.waitForSession();
        }
        catch(Exception ex)
        {
            throw new TransportException("openSocket", ex);
        }
    }

    @Override
    public final void disconnect()
    {
        if(session != null)
        {
            session.close();
            // Clearing the field lets a later connect open a fresh session.
            session = null;
        }
    }

    @Override
    public final InputStream getInputStream() throws TransportException
    {
        try {
            // Before connect succeeds session is null, and the resulting exception is wrapped like
            // any other failure.
            return session.getInputStream();
        } catch (Exception e) {
            throw new TransportException("getInputStream", e);
        }
    }
	
    @Override
    public final OutputStream getOutputStream() throws TransportException
	{
        try {
            return session.getOutputStream();
        } catch (Exception e) {
            throw new TransportException("getOutputStream", e);
        }
	}
}
