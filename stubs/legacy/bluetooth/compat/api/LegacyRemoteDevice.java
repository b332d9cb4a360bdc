/*
 * Stand-in for the pre-2.0 Bluetooth bridge (legacy.bluetooth.compat.api): a remote device of it.
 */
package legacy.bluetooth.compat.api;

public interface LegacyRemoteDevice {

    String getName() throws LegacyBluetoothException;

    String getAddress();

    boolean isBonded();

    void setPairingListener(PairingCallback callback);

    LegacySocket openSocket() throws LegacyBluetoothException;
}
