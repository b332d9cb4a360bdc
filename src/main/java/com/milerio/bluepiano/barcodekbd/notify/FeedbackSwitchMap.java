package com.milerio.bluepiano.barcodekbd.notify;

/**
 * Action button per NotificationIds value (index value - 1): 1 adds the reconnect button, 2 the
 * settings button.
 */
final class FeedbackSwitchMap {

    static final int[] actionMap = {1, 2};

    private FeedbackSwitchMap() {
    }
}
