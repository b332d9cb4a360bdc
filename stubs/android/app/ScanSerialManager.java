package android.app;

import android.os.IBinder;

/**
 * Stand-in for the ARBOR Gladius platform's serial scan service ("scan_serial"), part of that
 * device's system image and served nowhere. On the device it sends each line that the scanner
 * reads to the registered binder; with no scanner here it sends nothing.
 */
public class ScanSerialManager {
    public void registerForReadSerialData(IBinder binder, int what) {
    }

    public void unRegisterForReadSerialData(IBinder binder) {
    }
}
