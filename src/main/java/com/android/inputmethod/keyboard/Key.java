package com.android.inputmethod.keyboard;

/**
 * The keys of the keyboard grid share one look of the scan key: plain scan, or auto-scan. The grid
 * reads the flag each time it lays out its keys.
 */
public class Key {

    private static boolean sAutoscanEnabled;

    public static void setAutoscanEnabled(boolean enabled) {
        sAutoscanEnabled = enabled;
    }

    public static boolean isAutoscanEnabled() {
        return sAutoscanEnabled;
    }
}
