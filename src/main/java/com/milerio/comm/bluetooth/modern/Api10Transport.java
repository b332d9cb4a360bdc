package com.milerio.comm.bluetooth.modern;

import android.annotation.SuppressLint;
import android.content.Context;

import com.milerio.comm.Device;
import com.milerio.comm.TransportException;

/**
 * Bluetooth transport for API level 10 and later. Devices opened without the flag set try an
 * insecure connection first.
 */
@SuppressLint("NewApi")
public final class Api10Transport extends ModernTransport
{
    public Api10Transport(Context context) throws TransportException {
        super(context);
    }

    @Override
    public final Device openDevice(String address, boolean secured) {
        return new InsecureModernDevice(adapter, adapter.getRemoteDevice(address), secured);
	}
}
