/*
 * Names five drawable ids of the generated R for other classes; reconnectIcon, settingsIcon and
 * smallIcon are camel-case forms of underscored drawable names.
 */
package com.milerio.android.barcodekbd;

/**
 * Drawable resource ids, each set from the generated R.
 */
public final class DrawableRes {
    public static final int ic_shortcut_bluetooth = R.drawable.ic_shortcut_bluetooth;
    public static final int ic_shortcut_keyboard = R.drawable.ic_shortcut_keyboard;
    public static final int reconnectIcon = R.drawable.reconnect_icon;
    public static final int settingsIcon = R.drawable.settings_icon;
    public static final int smallIcon = R.drawable.small_icon;
}
