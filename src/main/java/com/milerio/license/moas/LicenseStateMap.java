/*
 * Lookup for switching on a parse mode: slot BODY-1 holds 1, slot HASH-1 holds 2, others stay 0.
 */
package com.milerio.license.moas;

final class LicenseStateMap {
    static final int[] INDEX = new int[LicenseState.values().length];

    static {
        try {
            INDEX[LicenseState.BODY - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            INDEX[LicenseState.HASH - 1] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
