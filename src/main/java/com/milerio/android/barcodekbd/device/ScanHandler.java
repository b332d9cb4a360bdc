/*
 * Runs one scan at a time on a GPIO port and turns serial read messages into scan results.
 * openPort opens the port, keeps the listener, and queues a start message after 500 ms and a
 * timeout message after the given delay, both carrying the port. Read data (code 3) loses a
 * trailing CRLF, goes to the listener, and closes the port; the timeout (code 4) also closes it.
 * port and listener are set and cleared together, and openPort refuses while either is held.
 */
package com.milerio.android.barcodekbd.device;

import android.hardware.GpioManager;
import android.hardware.GpioPort;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.milerio.android.barcodekbd.scandata.RawScanData;
import com.milerio.android.barcodekbd.scandata.ScanDataSource;

final class ScanHandler extends Handler {

    GpioPort port;
    private ScanResultListener listener;

    ScanHandler() {
        super();
    }

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                if (ArborGladiusDevice.TAG != null) {
                    Log.i(ArborGladiusDevice.TAG, "handleMessage " + msg.what); //$NON-NLS-1$
                }
                GpioPort port = getPortFromMessage(msg);
                if (port != null) {
                    port.startScan();
                }
                break;

            case 3:
                if (ArborGladiusDevice.TAG != null) {
                    Log.i(ArborGladiusDevice.TAG, "handleMessage " + msg.what); //$NON-NLS-1$
                }
                Bundle bundle = msg.getData();
                String result = bundle.getString("read_text"); //$NON-NLS-1$
                // Only one trailing CRLF is removed, e.g. "ABC\r\n" becomes "ABC"; a null text is
                // still passed on to RawScanData.create.
                if (result != null) {
                    if (result.endsWith("\r\n")) {
                        result = result.substring(0, result.length() - 2);
                    }
                }

                // Without a listener the read data is dropped and the port stays open.
                if (listener != null) {
                    ScanDataSource data = RawScanData.create(result, null);
                    listener.onScanResult(data);
                    closePort();
                }

                break;

            case 4:
                if (ArborGladiusDevice.TAG != null) {
                    Log.i(ArborGladiusDevice.TAG, "handleMessage " + msg.what); //$NON-NLS-1$
                }
                // The timeout closes only the port it was queued for; after a finished scan the
                // port is null or a newer one, so the stale message does nothing.
                if (getPortFromMessage(msg) != null) {
                    closePort();
                }
                break;

            default:
                if (ArborGladiusDevice.TAG != null) {
                    Log.i(ArborGladiusDevice.TAG, "handleMessage " + msg.what); //$NON-NLS-1$
                }
                break;
        }

    }

    private void scheduleMessage(int argWhat, GpioPort argPort, long argDelay) {
        Message msg = obtainMessage(argWhat, argPort);
        sendMessageDelayed(msg, argDelay);
    }

    public final synchronized boolean openPort(GpioManager argGpioManager, long argTimeoutMs, ScanResultListener argListener) {

        if (listener != null || port != null) {
            return false;
        }

        try {
            // An exception while opening is logged and leaves port null, so nothing is scheduled
            // and the method returns false.
            port = argGpioManager.openGpioPort("/dev/barcode_scanner"); //$NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (port != null) {
            listener = argListener;

            scheduleMessage(1, port, 500);
            scheduleMessage(4, port, argTimeoutMs);
        }

        return port != null;
    }

    /**
     * Stops the scan and clears the scan flag before dropping both fields, which frees the handler
     * for the next openPort.
     */
    private synchronized boolean closePort() {
        if (port == null) {
            return false;
        }

        port.stopScan();
        port.clearScanFlag();
        port = null;
        listener = null;

        return true;
    }

    private GpioPort getPortFromMessage(Message msg) {
        try {
            GpioPort argPort = (GpioPort) msg.obj;

            return argPort != null && argPort == port ? argPort : null;

        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }

    }
}
