package com.milerio.android.nfc;

/**
 * The states of the tag poller, 1 to 4 in the order of ProcessStateMap.
 */
public final class NfcState {

    public static final int IDLE = 1;
    public static final int CONNECT = 2;
    public static final int READ = 3;
    public static final int CHECK_CONNECTION = 4;

    private static final int[] VALUES = new int[] { IDLE, CONNECT, READ, CHECK_CONNECTION };

    private NfcState() {}

    public static int[] values() {
        return VALUES.clone();
    }
}
