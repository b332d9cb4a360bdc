/*
 * ScanDevice for hardware reached through the "scan_serial" and "gpio" system services.
 * Construction registers a Messenger built on one static ScanHandler for serial read data, so all
 * instances share that handler's port and listener state. startScan passes the GPIO manager,
 * timeout and listener to the handler, which opens the port and delivers the read text; the device
 * counts as available while the handler holds an open port. create returns null instead of
 * throwing when a service is missing or setup fails.
 */
package com.milerio.android.barcodekbd.device;

import android.app.ScanSerialManager;
import android.content.Context;
import android.hardware.GpioManager;
import android.os.Messenger;
import android.util.Log;

public final class ArborGladiusDevice implements ScanDevice {

    static final String TAG = ScanDeviceFactory.TAG;

    private static ScanHandler sharedHandler = new ScanHandler();

    private GpioManager gpioManager;
    private ScanSerialManager serialManager;
    private Messenger messenger;

    protected static ArborGladiusDevice create(Context context) {
        try {
            return new ArborGladiusDevice(context);
        } catch (Throwable t) {
            Log.e("BarcodeKeyboard", "Error in ARBOR Gladius 5 initialization", t);
            return null;
        }
    }

    private ArborGladiusDevice(Context context) throws Exception {
        serialManager = (ScanSerialManager) context.getSystemService("scan_serial");
        gpioManager = (GpioManager) context.getSystemService("gpio");

        if (serialManager == null || gpioManager == null) {
            throw new Exception("Missing system services");
        }

        messenger = new Messenger(sharedHandler);
        serialManager.registerForReadSerialData(messenger.getBinder(), 3);
    }

    @Override
    public final void stopScan() {
        // The serial manager is set to null here, so stopScan must not be called twice on the same
        // instance.
        serialManager.unRegisterForReadSerialData(messenger.getBinder());
        serialManager = null;
    }

    @Override
    public final boolean startScan(long timeoutMs, ScanResultListener receiver) {

        boolean ok = sharedHandler.openPort(gpioManager, timeoutMs, receiver);

        // TAG comes from ScanDeviceFactory, where it is null, so this logging stays off unless
        // that constant is set.
        if (ArborGladiusDevice.TAG != null) {
            Log.i(ArborGladiusDevice.TAG, "startScanner " + String.valueOf(ok));
        }

        return ok;
    }

    @Override
    public final boolean isAvailable() {
        return sharedHandler.port != null;
    }

    @Override
    public final String getName() {
        return "ARBOR GLADIUS"; //$NON-NLS-1$
    }

    @Override
    public final boolean isScanKeyCode(int keyCode) {
        return keyCode == 220 || keyCode == 221;
    }

}
