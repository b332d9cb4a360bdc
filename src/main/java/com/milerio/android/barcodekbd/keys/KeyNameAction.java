/*
 * A key action given as a HexString; its events come from typing the string's ASCII form through
 * the owning sequence.
 */
package com.milerio.android.barcodekbd.keys;

import com.milerio.android.util.HexString;

import java.util.List;

public final class KeyNameAction extends KeyAction {
    final KeySequence owner;
    private HexString key;

    KeyNameAction(KeySequence sequence, HexString key) {
        super(sequence);
        this.owner = sequence;
        this.key = key;
    }

    public final HexString getKey() {
        return this.key;
    }

    @Override
    public final List toEvents() {
        return this.owner.toEvents(this.key.toAscii(), false);
    }
}
