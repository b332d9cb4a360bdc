/*
 * Feedback vibration kinds as int constants; values returns a copy, so callers cannot change the
 * private array.
 */
package com.milerio.android.nfc;

/**
 * The kinds of feedback vibration.
 */
public final class VibrationKind {

    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;

    private static final int[] VALUES = new int[] { SUCCESS, FAILURE };

    private VibrationKind() {}

    public static int[] values() {
        return VALUES.clone();
    }
}
