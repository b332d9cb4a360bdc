/*
 * Runnable that holds a scan source and its enabled and forced flags, and passes them to the scan
 * device's dispatchScan when it runs.
 */
package com.milerio.android.barcodekbd;

final class ScanDeviceTask implements Runnable {

    final ScanDeviceWrapper scanDevice;
    final ScanSource action;
    final boolean enabled;
    final boolean forced;

    ScanDeviceTask(final ScanDeviceWrapper scanDevice, final ScanSource action, final boolean enabled,
            final boolean forced) {
        this.scanDevice = scanDevice;
        this.action = action;
        this.enabled = enabled;
        this.forced = forced;
    }

    @Override
    public final void run() {
        this.scanDevice.dispatchScan(this.action, this.enabled, this.forced);
    }
}
