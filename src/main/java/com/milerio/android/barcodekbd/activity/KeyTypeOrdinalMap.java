/*
 * Lookup table from KeyType constants to case numbers 1 to 8, filled once when the class is first
 * used; slots left at 0 have no case.
 */
package com.milerio.android.barcodekbd.activity;

import com.milerio.android.barcodekbd.keystroke.KeyType;

final class KeyTypeOrdinalMap {
    /**
     * Indexed by constant minus 1, so the KeyType constants are expected to start at 1; a constant
     * with value 3 maps to slot 2. Sized by KeyType.values().length.
     */
    static final int[] keyTypeSwitchMap = new int[KeyType.values().length];

    static {
        // Each store sits in its own try, so a NoSuchFieldError for one constant leaves only that
        // slot at 0 and the others still filled.
        try {
            keyTypeSwitchMap[KeyType.GREY_CK - 1] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            keyTypeSwitchMap[KeyType.KP_CK - 1] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            keyTypeSwitchMap[KeyType.PRODUCT_CODE - 1] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            keyTypeSwitchMap[KeyType.SYMBOLOGY - 1] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            keyTypeSwitchMap[KeyType.LENGTH - 1] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            keyTypeSwitchMap[KeyType.COUNTRY_CODE - 1] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            keyTypeSwitchMap[KeyType.MAX_LENGTH - 1] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            keyTypeSwitchMap[KeyType.MIN_LENGTH - 1] = 8;
        } catch (NoSuchFieldError unused8) {
        }
    }
}
