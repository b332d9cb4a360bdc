package com.milerio.android.nfc;

/**
 * The result codes of a polled tag, 1 to 6 in the order of the switch maps.
 */
public final class ResultCode {

    public static final int NONE = 1;
    public static final int REJECTED = 2;
    public static final int COMPLETED = 3;
    public static final int READ = 4;
    public static final int ERROR = 5;
    public static final int FOLLOWUP_ERROR = 6;

    /** Short names used by the poller and TagState. */
    public static final int a = NONE;
    public static final int b = REJECTED;
    public static final int c = COMPLETED;
    public static final int d = READ;
    public static final int e = ERROR;
    public static final int f = FOLLOWUP_ERROR;

    private static final int[] VALUES = new int[] { NONE, REJECTED, COMPLETED, READ, ERROR, FOLLOWUP_ERROR };

    private ResultCode() {}

    public static int[] values() {
        return VALUES.clone();
    }
}
