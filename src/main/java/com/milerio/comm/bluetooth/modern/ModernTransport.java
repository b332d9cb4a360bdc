/*
 * Implements the transport on the platform Bluetooth adapter. The constructor fails when the
 * hardware has no default adapter, openServer listens under the serial port UUID, and openDevice
 * returns a ModernDevice that connects through a secure socket without using the secured flag,
 * which Api10Transport overrides.
 */
package com.milerio.comm.bluetooth.modern;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.milerio.comm.Device;
import com.milerio.comm.Server;
import com.milerio.comm.TransportException;
import com.milerio.comm.bluetooth.AbstractTransport;

import java.util.UUID;

@SuppressLint("NewApi")
public class ModernTransport extends AbstractTransport {

    protected BluetoothAdapter adapter;
    private Context context;
    private DeviceDiscoveryReceiver discoveryReceiver;
    private AdapterStateReceiver stateReceiver;
    /**
     * The standard Serial Port Profile UUID; the server record and every client socket use it, so
     * both ends must match.
     */
    protected static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public ModernTransport(Context context) throws TransportException
    {
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new TransportException("Bluetooth is not supported on this hardware platform");
        }
        discoveryReceiver = null;
        stateReceiver = null;
        this.context = context;
    }

    @Override
    public final Server openServer(String serviceName) throws TransportException
    {
        try {
            // Any failure to register the service record is wrapped in a TransportException.
            return new ModernServer(adapter.listenUsingRfcommWithServiceRecord(serviceName, SPP_UUID));
        } catch (Exception e) {
            throw new TransportException("Error while creating bluetooth server", e);
        }
    }

    @Override
    public Device openDevice(String address, boolean secured) {
        return new ModernDevice(adapter, adapter.getRemoteDevice(address));
    }

    @Override
    public final boolean isEnabled() {
        return adapter.isEnabled();
    }
}
