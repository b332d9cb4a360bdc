package com.milerio.bluepiano.barcodekbd.notify;

/**
 * Kinds of user message; alertUser and postNotification pick the feedback and the channel by them.
 */
public final class MessageType {

    public static final int INFO = 0;

    public static final int WARNING = 1;

    public static final int ERROR = 2;

    public static final int SUCCESS = 3;

    private MessageType() {
    }
}
