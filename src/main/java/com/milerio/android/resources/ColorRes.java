/*
 * Exposes the colour resource ids of the barcodekbd R class under fields of its own; each field
 * holds the same int as the R.color field of the same name.
 */
package com.milerio.android.resources;

import com.milerio.android.barcodekbd.R;

/**
 * Colour resource ids, each set from the generated R.
 */
public final class ColorRes {
    public static final int activeBackground = R.color.activeBackground;
    public static final int activeText = R.color.activeText;
    public static final int alert = R.color.alert;
    public static final int highlight = R.color.highlight;
    public static final int inactiveBackground = R.color.inactiveBackground;
    public static final int inactiveText = R.color.inactiveText;
    public static final int notice = R.color.notice;
    public static final int priceTitle = R.color.priceTitle;
}
