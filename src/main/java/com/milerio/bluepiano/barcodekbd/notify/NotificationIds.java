package com.milerio.bluepiano.barcodekbd.notify;

/**
 * Action types of the error, status and message notifications. Each is the 1-based index that
 * BluePianoNotifier looks up in FeedbackSwitchMap.actionMap: a lost connection offers the
 * reconnect button, an error the settings button.
 */
public final class NotificationIds {
    public static final int CONNECTION_LOST = 1;

    public static final int ERROR = 2;
}
