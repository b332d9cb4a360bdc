package com.milerio.license.moas;

/** What an activation store parse looks for: the product's activation, or its key. */
final class ActivationState {
    static final int BODY = 1;
    static final int KEY = 2;

    private ActivationState() {
    }

    static int[] values() {
        return new int[] { BODY, KEY };
    }
}
