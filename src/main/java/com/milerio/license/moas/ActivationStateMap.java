/*
 * Gives each ActivationState, indexed by its value minus one, a 1-based case number.
 */
package com.milerio.license.moas;

final class ActivationStateMap {
    static final int[] INDEX = new int[ActivationState.values().length];

    static {
        INDEX[ActivationState.BODY - 1] = 1;
        INDEX[ActivationState.KEY - 1] = 2;
    }
}
