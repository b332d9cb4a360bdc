package android.hardware;

/**
 * Stand-in for the ARBOR Gladius platform's GPIO service ("gpio"), part of that device's system
 * image and served nowhere. It opens the port of the scanner's trigger line.
 */
public class GpioManager {
    public GpioPort openGpioPort(String path) {
        return new GpioPort();
    }
}
