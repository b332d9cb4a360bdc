package com.google.zxing.client.android;

/**
 * Stand-in for the zxing Android client's obfuscated array holder: maps its names to the app's array resource ids, each set from the generated R.
 */
public final class w {
    public static final int a = com.milerio.android.barcodekbd.R.array.zxing_charsets;
}
