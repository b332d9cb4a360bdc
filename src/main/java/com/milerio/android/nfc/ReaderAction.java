package com.milerio.android.nfc;

/**
 * The actions that end the reader screen; NONE is the default when no action was taken.
 */
public final class ReaderAction {

    public static final int NONE = 1;
    public static final int ACCEPT = 2;
    public static final int CANCEL = 3;
    public static final int REDIRECT = 4;

    private static final int[] VALUES = new int[] { NONE, ACCEPT, CANCEL, REDIRECT };

    private ReaderAction() {}

    public static int[] values() {
        return VALUES.clone();
    }
}
