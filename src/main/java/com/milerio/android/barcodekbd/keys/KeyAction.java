/*
 * Base of every action in a KeySequence: each action knows its owning sequence and turns itself
 * into a list of KeyEvent objects through toEvents.
 */
package com.milerio.android.barcodekbd.keys;

import java.util.List;

public abstract class KeyAction {
    final KeySequence owner;
    private boolean done;

    KeyAction(KeySequence sequence) {
        this.owner = sequence;
        this.done = false;
    }

    public final boolean isDone() {
        return this.done;
    }

    public abstract List toEvents();
}
