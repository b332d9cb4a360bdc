/*
 * Names eight drawable ids of the generated R: a default and an alert drawable for each of action,
 * icon, text and title.
 */
package com.milerio.android.barcodekbd;

/**
 * Drawable resource ids, each set from the generated R.
 */
public final class NotificationDefaults {
    /**
     * The field names drop the notify_ prefix of the drawable names, so action_alert is
     * R.drawable.notify_action_alert.
     */
    public static final int action_alert = R.drawable.notify_action_alert;
    public static final int action_default = R.drawable.notify_action_default;
    public static final int icon_alert = R.drawable.notify_icon_alert;
    public static final int icon_default = R.drawable.notify_icon_default;
    public static final int text_alert = R.drawable.notify_text_alert;
    public static final int text_default = R.drawable.notify_text_default;
    public static final int title_alert = R.drawable.notify_title_alert;
    public static final int title_default = R.drawable.notify_title_default;
}
