/*
 * Stand-in for the pre-2.0 Bluetooth bridge (legacy.bluetooth.compat.api): its error.
 */
package legacy.bluetooth.compat.api;

public class LegacyBluetoothException extends Exception {

    public LegacyBluetoothException(String message) {
        super(message);
    }
}
