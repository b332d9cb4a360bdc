package com.milerio.android.barcodekbd.keys;

/**
 * Result codes of KeyScript parsing. OK is 0, the status of a KeyScript made by the default
 * constructor; every other code is an error or, for UNCHANGED, a repeated parse of the same text.
 */
public final class ParseResult {
    public static final int OK = 0;
    public static final int EMPTY = 1;
    public static final int UNCHANGED = 2;
    public static final int INVALID_NAME = 3;
    public static final int MISSING_CLOSING_BRACE = 4;
    public static final int INVALID_NUMBER = 5;
    public static final int NUMBER_NOT_POSITIVE = 6;
    public static final int INVALID_HEX = 7;

    private ParseResult() {
    }
}
