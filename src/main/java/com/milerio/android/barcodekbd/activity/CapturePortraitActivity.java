package com.milerio.android.barcodekbd.activity;

/**
 * The camera scan screen held upright; the manifest fixes its orientation to portrait.
 */
public class CapturePortraitActivity extends CaptureActivity {
}
