/*
 * Stand-in for the pre-2.0 Bluetooth bridge (legacy.bluetooth.compat.api), which no registry serves.
 * A plain stand-in: this host has no such bridge, so the adapter is never enabled and opens no device.
 */
package legacy.bluetooth.compat.api;

import android.content.Context;

public final class LegacyAdapter {

    public static LegacyAdapter getDefault(Context context) {
        return new LegacyAdapter();
    }

    public static boolean isEnabled() {
        return false;
    }

    public LegacyRemoteDevice getRemoteDevice(String address) throws LegacyBluetoothException {
        throw new LegacyBluetoothException("No legacy Bluetooth bridge on this host: " + address);
    }
}
