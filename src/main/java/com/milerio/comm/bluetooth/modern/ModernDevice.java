/*
 * Represents one remote Bluetooth device with at most one RFCOMM socket, for outgoing connections
 * and for those accepted by ModernServer. The adapter constructor leaves the socket empty until
 * connect opens it through openSocket, which subclasses override; the socket constructor takes an
 * already connected socket and no adapter. Stream getters, disconnect and close all act on that
 * socket.
 */
package com.milerio.comm.bluetooth.modern;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.milerio.comm.Connection;
import com.milerio.comm.Device;
import com.milerio.comm.TransportException;

import java.io.InputStream;
import java.io.OutputStream;

@SuppressLint("NewApi")
public class ModernDevice implements Connection, Device
{
    /**
     * Protected so InsecureModernDevice can cancel discovery on the same adapter; null for devices
     * built from an accepted socket.
     */
    protected BluetoothAdapter adapter;
    private BluetoothDevice device;
    private BluetoothSocket socket;

    protected ModernDevice(BluetoothAdapter adapter, BluetoothDevice device)
    {
        this.adapter = adapter;
        this.device = device;
        socket = null;
    }

    protected ModernDevice(BluetoothDevice device, BluetoothSocket socket) {
        adapter = null;
        this.device = device;
        this.socket = socket;
    }

    @Override
    public final String getAddress() {
        return device.getAddress();
    }

    @Override
    public final String getName() {
        return device.getName();
    }

    @Override
    public String toString() {
        return device.getName();
    }

    @Override
    public final void disconnect()
    {
        if(socket != null)
            try
            {
                socket.close();
            }
            catch(Exception exception)
            {
                // disconnect declares no checked exception, so the TransportException leaves
                // unchecked through sneakyThrow.
                throw ModernDevice.<RuntimeException>sneakyThrow(new TransportException("Error while closing socket", exception));
            }
            finally
            {
                // Cleared even when close fails, so a later connect opens a new socket.
                socket = null;
            }
    }

    @Override
    public final InputStream getInputStream() throws TransportException {
        try {
            return socket.getInputStream();
        } catch (Exception e) {
            throw new TransportException("Error while getting the input stream", e);
        }
    }

    @Override
    public final OutputStream getOutputStream() throws TransportException {
        try {
            return socket.getOutputStream();
        } catch (Exception e) {
            throw new TransportException("Error while getting the output stream", e);
        }
    }

    protected BluetoothSocket openSocket(BluetoothDevice device) throws TransportException {
        BluetoothSocket bluetoothSocket = null;
        try
        {
            bluetoothSocket = device.createRfcommSocketToServiceRecord(ModernTransport.SPP_UUID);
            // Discovery is cancelled first so an ongoing scan does not compete with the
            // connection.
            adapter.cancelDiscovery();
            bluetoothSocket.connect();
            return bluetoothSocket;
        }
        catch(Exception exception)
        {
            if(bluetoothSocket != null)
                try
                {
                    bluetoothSocket.close();
                }
                catch(Exception exception1)
                {
                    exception1.printStackTrace();
                }
            // Any failure, including in connect, closes the partly opened socket and is reported
            // as one TransportException.
            throw new TransportException("Error while opening insecure/secure socket", exception);
        }
    }

    @Override
    public final void connect() throws TransportException
    {
        String s = device.getAddress();
        // The device is looked up again by address through the adapter before a socket is opened.
        device = adapter.getRemoteDevice(s);
        // An existing socket is kept, so connect does nothing on an already connected device.
        if(socket == null){
            socket = openSocket(device);
        }
    }

    @Override
    public final void close() {
        disconnect();
    }

    @Override
    public final boolean isPaired()
    {
        return device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Erasure makes the cast unchecked at run time, so the throwable leaves unchanged; the
        // RuntimeException return type lets callers write throw before the call.
        throw (T) throwable;
    }
}
