/*
 * A key action that holds one ready-made KeyEvent and hands it back through toEvents. getText maps
 * its events back to the characters they type.
 */
package com.milerio.android.barcodekbd.keys;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class KeyEventAction extends KeyAction {
    final KeySequence owner;
    private List events = new ArrayList();

    KeyEventAction(KeySequence sequence, KeyEvent event) {
        super(sequence);
        this.owner = sequence;
        this.events.add(event);
    }

    @Override
    public final List toEvents() {
        // Returns the stored list itself, not a copy, so a caller that changes it changes this
        // action.
        return this.events;
    }

    /**
     * Collects the character of each key-up event (action 1 is KeyEvent.ACTION_UP), so a down and
     * up pair adds its character only once. Keys with no character map to "" and add nothing.
     */
    public final String getText() {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = this.events.iterator();

        while(iterator.hasNext()) {
            KeyEvent event = (KeyEvent)iterator.next();
            String text = KeySequence.charForKeyCode(event.getKeyCode());
            if(!text.isEmpty() && event.getAction() == 1) {
                builder.append(text);
            }
        }

        return builder.toString();
    }
}
