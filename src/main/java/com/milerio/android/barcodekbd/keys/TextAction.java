/*
 * A key action for literal text. Each toEvents call generates fresh events from the text and the
 * fallback flag given at construction.
 */
package com.milerio.android.barcodekbd.keys;

import java.util.List;

public final class TextAction extends KeyAction {
    final KeySequence owner;
    private String text;
    private boolean allowFallback;

    TextAction(KeySequence sequence, String text, boolean allowFallback) {
        super(sequence);
        this.owner = sequence;
        this.text = text;
        this.allowFallback = allowFallback;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public final List toEvents() {
        return this.owner.toEvents(this.text, this.allowFallback);
    }
}
