/*
 * Contract for a hardware scanner: naming, availability, a timed scan reporting to a listener,
 * stopping, and recognising trigger keys.
 */
package com.milerio.android.barcodekbd.device;

public interface ScanDevice {

        public abstract String getName();

        public abstract boolean isAvailable();

        public abstract boolean startScan(long timeoutMs, ScanResultListener receiver);

        public abstract void stopScan();

        public abstract boolean isScanKeyCode(int keyCode);
}
