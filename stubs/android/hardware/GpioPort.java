package android.hardware;

/**
 * Stand-in for a GPIO port of the ARBOR Gladius platform: the scanner's trigger line. On the
 * device startScan fires the scanner and stopScan/clearScanFlag end the scan; here there is no
 * scanner, so they do nothing.
 */
public class GpioPort {
    public void startScan() {
    }

    public void stopScan() {
    }

    public void clearScanFlag() {
    }
}
