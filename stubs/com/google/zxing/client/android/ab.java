package com.google.zxing.client.android;

/**
 * Stand-in for the zxing Android client's obfuscated integer holder: maps its names to the app's integer resource ids, each set from the generated R.
 */
public final class ab {
    public static final int a = com.milerio.android.barcodekbd.R.integer.zxing_autofocus_delay;
    public static final int b = com.milerio.android.barcodekbd.R.integer.zxing_batch_pause;
}
