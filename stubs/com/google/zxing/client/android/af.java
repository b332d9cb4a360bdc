package com.google.zxing.client.android;

/**
 * Stand-in for the zxing Android client's obfuscated string holder: maps its names to the app's string resource ids, each set from the generated R.
 */
public final class af {
    public static final int K = com.milerio.android.barcodekbd.R.string.zxing_msg_camera_framework_bug;
    public static final int a = com.milerio.android.barcodekbd.R.string.zxing_default_focus_mode;
    public static final int aA = com.milerio.android.barcodekbd.R.string.zxing_no_camera;
    public static final int aB = com.milerio.android.barcodekbd.R.string.zxing_external_scanner_message;
    public static final int aC = com.milerio.android.barcodekbd.R.string.zxing_external_scanner_button;
    public static final int aD = com.milerio.android.barcodekbd.R.string.zxing_external_scanner_title;
    public static final int aq = com.milerio.android.barcodekbd.R.string.zxing_autofocus_delay_summary;
    public static final int ar = com.milerio.android.barcodekbd.R.string.zxing_focus_mode_compatibility;
    public static final int as = com.milerio.android.barcodekbd.R.string.zxing_focus_mode_legacy;
    public static final int at = com.milerio.android.barcodekbd.R.string.zxing_focus_mode_normal;
    public static final int au = com.milerio.android.barcodekbd.R.string.zxing_batch_pause_summary;
    public static final int av = com.milerio.android.barcodekbd.R.string.zxing_orientation_single;
    public static final int aw = com.milerio.android.barcodekbd.R.string.zxing_orientation_landscape;
    public static final int ax = com.milerio.android.barcodekbd.R.string.zxing_orientation_portrait;
    public static final int ay = com.milerio.android.barcodekbd.R.string.zxing_orientation_system;
    public static final int az = com.milerio.android.barcodekbd.R.string.zxing_scanner_summary;
    public static final int b = com.milerio.android.barcodekbd.R.string.zxing_default_scanner;
    public static final int c = com.milerio.android.barcodekbd.R.string.zxing_camera_error_title;
    public static final int m = com.milerio.android.barcodekbd.R.string.button_ok;
    public static final int w = com.milerio.android.barcodekbd.R.string.zxing_msg_camera_permission;
}
