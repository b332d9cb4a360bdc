/*
 * Maps a device name to a ScanDevice: only "ARBOR GLADIUS" yields a device, and even that is null
 * if its creation fails; any other or null name gives null.
 */
package com.milerio.android.barcodekbd.device;

import android.content.Context;

public final class ScanDeviceFactory {

    protected static final String TAG = null;

    public static ScanDevice createScanDevice(Context context, String name) {
        if (name == null) {
            return null;
        } else if (name.equals("ARBOR GLADIUS")) { //$NON-NLS-1$
            return ArborGladiusDevice.create(context);
        } else {
            return null;
        }
    }

    public static boolean isDeviceNamed(ScanDevice device, String name) {
        return device != null && name != null && device.getName().equals(name);
    }

}
