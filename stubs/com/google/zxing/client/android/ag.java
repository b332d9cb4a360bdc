package com.google.zxing.client.android;

/**
 * Stand-in for the zxing Android client's obfuscated xml holder: maps its names to the app's preference screen ids, each set from the generated R.
 */
public final class ag {
    public static final int a = com.milerio.android.barcodekbd.R.xml.zxing_preferences;
}
