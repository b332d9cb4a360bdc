/*
 * Follows a Bluetooth discovery run through its broadcasts while active is set, counting devices
 * in numberDevices. On the first started broadcast it wraps each bonded device; during the run it
 * wraps each found device that is not bonded, and found devices already bonded are skipped. The
 * finished broadcast resets all state, leaving numberDevices at -1.
 */
package com.milerio.comm.bluetooth.modern;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.milerio.comm.Flag;

final class DeviceDiscoveryReceiver extends BroadcastReceiver
{
    ModernTransport transport;
    private Flag active;
    private int numberDevices;
    private boolean discoveryStarted;

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if(active == null)
        {
            return;
        }
        if(BluetoothDevice.ACTION_FOUND.equals(action))
        {
            BluetoothDevice bluetoothdevice = (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Bonded devices were already counted when discovery started, so only unbonded ones
            // are added here.
            if(bluetoothdevice.getBondState() != BluetoothDevice.BOND_BONDED)
            {
                new ModernDevice(transport.adapter, bluetoothdevice);
                numberDevices++;
                return;
            }
        } else
        if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
        {
            // The flag keeps a repeated started broadcast from listing the bonded devices twice in
            // one run.
            if(!discoveryStarted)
            {
                discoveryStarted = true;
                for (BluetoothDevice bluetoothdevice : transport.adapter.getBondedDevices()) {
                    Log.i("ExampleCo Bluetooth", (new StringBuilder("Device ")).append(bluetoothdevice.getName()).append(" bounded").toString());
                    new ModernDevice(transport.adapter, bluetoothdevice);
                    numberDevices++;
                }

                return;
            }
        } else
        if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
        {
            active = null;
            numberDevices = -1;
            discoveryStarted = false;
            return;
        }
    }
}
