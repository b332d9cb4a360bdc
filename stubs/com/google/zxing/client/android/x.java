package com.google.zxing.client.android;

/**
 * Stand-in for the zxing Android client's obfuscated bool holder: maps its names to the app's boolean resource ids, each set from the generated R.
 */
public final class x {
    public static final int a = com.milerio.android.barcodekbd.R.bool.zxing_scene_mode;
    public static final int b = com.milerio.android.barcodekbd.R.bool.zxing_batch_enabled;
    public static final int c = com.milerio.android.barcodekbd.R.bool.zxing_continuous_focus;
    public static final int d = com.milerio.android.barcodekbd.R.bool.zxing_exposure;
    public static final int e = com.milerio.android.barcodekbd.R.bool.zxing_flash;
    public static final int f = com.milerio.android.barcodekbd.R.bool.zxing_flash_legacy;
    public static final int g = com.milerio.android.barcodekbd.R.bool.zxing_invert_scan;
    public static final int h = com.milerio.android.barcodekbd.R.bool.zxing_metering;
    public static final int i = com.milerio.android.barcodekbd.R.bool.zxing_remove_symbology_id;
    public static final int j = com.milerio.android.barcodekbd.R.bool.zxing_silent_scan;
}
