/*
 * Stand-in for the pre-2.0 Bluetooth bridge (legacy.bluetooth.compat.api): pairing events of a remote device.
 */
package legacy.bluetooth.compat.api;

public interface PairingCallback {

    void onPaired();

    void onPinRequested();
}
