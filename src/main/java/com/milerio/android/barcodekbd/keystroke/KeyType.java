/*
 * Key field kinds as int constants 1 to 8 rather than an enum; values lists them in declaration
 * order.
 */
package com.milerio.android.barcodekbd.keystroke;

/**
 * Kinds of key fields, numbered from 1.
 */
public final class KeyType {
    public static final int GREY_CK = 1;
    public static final int KP_CK = 2;
    public static final int PRODUCT_CODE = 3;
    public static final int SYMBOLOGY = 4;
    public static final int LENGTH = 5;
    public static final int COUNTRY_CODE = 6;
    public static final int MAX_LENGTH = 7;
    public static final int MIN_LENGTH = 8;

    private KeyType() {
    }

    /**
     * Builds a new array on each call, so a caller may change it without affecting others.
     */
    public static int[] values() {
        return new int[] {GREY_CK, KP_CK, PRODUCT_CODE, SYMBOLOGY, LENGTH, COUNTRY_CODE, MAX_LENGTH, MIN_LENGTH};
    }
}
