/*
 * Turns pairing callbacks from the legacy Bluetooth API into a blocking wait: callbacks set
 * volatile flags, and waitForSession polls them before opening the device socket. The bond state
 * is read before registering, so an already bonded device needs no callback.
 */
package com.milerio.comm.bluetooth.legacy;

import legacy.bluetooth.compat.api.LegacySocket;
import legacy.bluetooth.compat.api.PairingCallback;

import android.util.Log;

import com.milerio.comm.TransportException;

final class PairingListener implements PairingCallback
{
    private volatile String error;
    private volatile boolean paired;
    final LegacyDevice device;

    public PairingListener(LegacyDevice device)
    {
        super();
        error = null;
        paired = false;
        this.device = device;
        paired = device.device.isBonded();
        device.device.setPairingListener(this);
    }

    @Override
    public final void onPaired()
    {
        Log.i("ExampleCo Bluetooth V1", "paired");
        paired = true;
    }

    @Override
    public final void onPinRequested()
    {
        Log.i("ExampleCo Bluetooth V1", "pinRequested");
        error = "PIN requested";
    }

    // Polls once a second until the device is paired; fails when a PIN was requested.
    public final LegacySocket waitForSession() throws Exception
    {
        do
        {
            // Checked before each sleep, so a bonded device opens its socket without waiting.
            if(paired)
                break;
            try
            {
                Thread.sleep(1000L);
                // The error is checked only after a sleep; the next catch rethrows it so the
                // generic handler below does not swallow it.
                if(error != null)
                    throw new TransportException(error);
            }
            catch(TransportException transportexception)
            {
                throw transportexception;
            }
            catch(Throwable throwable)
            {
                // Other throwables, such as an interrupt during sleep, are logged and the loop
                // goes on.
                Log.e("ExampleCo Bluetooth V1", "Sleep error", throwable);
            }
        } while(true);
        return device.device.openSocket();
    }   
}
