package com.milerio.android.barcodekbd;

/**
 * Drawable resource ids, each set from the generated R.
 */
public final class DrawableResourceIds {
    public static final int anyApplicationIcon = R.drawable.any_application_icon;
}
