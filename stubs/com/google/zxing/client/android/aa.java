package com.google.zxing.client.android;

/**
 * Stand-in for the zxing Android client's obfuscated id holder: maps its names to the app's view ids, each set from the generated R.
 */
public final class aa {
    public static final int f = com.milerio.android.barcodekbd.R.id.zxing_message;
    public static final int g = com.milerio.android.barcodekbd.R.id.zxing_image;
    public static final int h = com.milerio.android.barcodekbd.R.id.zxing_preview;
    public static final int i = com.milerio.android.barcodekbd.R.id.zxing_status_panel;
    public static final int j = com.milerio.android.barcodekbd.R.id.zxing_start_button;
    public static final int k = com.milerio.android.barcodekbd.R.id.zxing_viewfinder;
}
