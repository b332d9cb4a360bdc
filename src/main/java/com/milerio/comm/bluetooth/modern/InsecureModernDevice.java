/*
 * Extends ModernDevice for API level 10 and later with an insecure-first connection. When secured
 * is false, openSocket tries an insecure RFCOMM socket to the serial port service and falls back
 * to the secure socket of ModernDevice if that fails; when secured is true the secure path runs
 * directly.
 */
package com.milerio.comm.bluetooth.modern;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.milerio.comm.TransportException;

@SuppressLint("NewApi")
public final class InsecureModernDevice extends ModernDevice {

    private boolean secured;

    protected InsecureModernDevice(BluetoothAdapter adapter, BluetoothDevice device, boolean secured) {
        super(adapter, device);
        this.secured = secured;
    }

    // Tries an insecure socket first when the flag is not set, then falls back to the secure one.
    @Override
    protected final BluetoothSocket openSocket(BluetoothDevice device) throws TransportException {
        if(!secured) {
            BluetoothSocket bluetoothsocket = null;
            try
            {
                bluetoothsocket = device.createInsecureRfcommSocketToServiceRecord(ModernTransport.SPP_UUID);
                // Discovery is cancelled before connecting so an ongoing scan does not compete
                // with the connection attempt.
                adapter.cancelDiscovery();
                bluetoothsocket.connect();
                return bluetoothsocket;
            }
            catch(Exception exception)
            {
                // The partly opened socket is closed before falling back; a failure while closing
                // is printed and does not stop the fallback.
                if(bluetoothsocket != null)
                    try
                    {
                        bluetoothsocket.close();
                    }
                    catch(Exception exception1)
                    {
                        exception.printStackTrace();
                    }
            }
        }
        return super.openSocket(device);
    }
}
