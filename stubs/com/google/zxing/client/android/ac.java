package com.google.zxing.client.android;

/**
 * Stand-in for the zxing Android client's obfuscated layout holder: maps its names to the app's layout ids, each set from the generated R.
 */
public final class ac {
    public static final int d = com.milerio.android.barcodekbd.R.layout.zxing_capture_example;
}
