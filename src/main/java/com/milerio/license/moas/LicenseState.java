package com.milerio.license.moas;

/** What a license store parse looks for: the product's license list, or the hash of a license. */
final class LicenseState {
    static final int BODY = 1;
    static final int HASH = 2;

    private LicenseState() {
    }

    static int[] values() {
        return new int[] { BODY, HASH };
    }
}
