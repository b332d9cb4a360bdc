/*
 * A key action that records a pause length and produces no key events. KeySequence.addDelay
 * creates it only for a positive delay.
 */
package com.milerio.android.barcodekbd.keys;

import java.util.ArrayList;
import java.util.List;

public final class DelayAction extends KeyAction {
    final KeySequence owner;
    private long delay;

    DelayAction(KeySequence sequence, long delay) {
        super(sequence);
        this.owner = sequence;
        this.delay = delay;
    }

    public final long getDelay() {
        return this.delay;
    }

    @Override
    public final List toEvents() {
        return new ArrayList();
    }
}
