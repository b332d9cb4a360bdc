/*
 * Builds an ordered list of KeyAction objects and turns text into Android KeyEvent objects for
 * them. Each add method wraps its argument in one action bound to this sequence. TextAction and
 * KeyNameAction later call back into toEvents here to produce their events. Text is mapped through
 * the virtual keyboard's KeyCharacterMap, and charForKeyCode does the reverse lookup for
 * KeyEventAction.getText.
 */
package com.milerio.android.barcodekbd.keys;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.milerio.android.util.HexString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class KeySequence {
    /**
     * Actions in insertion order; getActions returns this same list.
     */
    private List actions = new ArrayList();

    /**
     * Copies the other sequence's action references; those actions still name the other sequence
     * as their owner.
     */
    public final void appendAll(KeySequence other) {
        this.actions.addAll(other.actions);
    }

    /**
     * Null text adds nothing. allowFallback is kept on the action and used only when its events
     * are generated.
     */
    public final void addText(String text, boolean allowFallback) {
        if(text != null) {
            TextAction action = new TextAction(this, text, allowFallback);
            this.actions.add(action);
        }
    }

    public final void addKeyEvent(KeyEvent event) {
        KeyEventAction action = new KeyEventAction(this, event);
        this.actions.add(action);
    }

    /**
     * Zero and negative delays are dropped.
     */
    public final void addDelay(long delay) {
        if(delay > 0L) {
            DelayAction action = new DelayAction(this, delay);
            this.actions.add(action);
        }
    }

    public final void addCommand(ClipboardCommand command) {
        CommandAction action = new CommandAction(this, command);
        this.actions.add(action);
    }

    public final void addKey(HexString key) {
        KeyNameAction action = new KeyNameAction(this, key);
        this.actions.add(action);
    }

    public final List getActions() {
        return this.actions;
    }

    /**
     * Concatenates, character by character, the key events the virtual keyboard map gives; null
     * text yields an empty list.
     */
    final List toEvents(String text, boolean allowFallback) {
        ArrayList result = new ArrayList();
        if(text != null) {
            for(int index = 0; index < text.length(); ++index) {
                char ch = text.charAt(index);
                // -1 is KeyCharacterMap.VIRTUAL_KEYBOARD. getEvents returns null when a character
                // cannot be typed with that map.
                KeyEvent[] events = KeyCharacterMap.load(-1).getEvents(new char[]{ch});
                if(events == null) {
                    if(allowFallback) {
                        // characters without a key mapping are typed as their escape sequence
                        String escaped;
                        if(ch < 256) {
                            escaped = String.format("\\x%02x", new Object[]{Integer.valueOf(ch)});
                        } else {
                            escaped = String.format("\\u%04x", new Object[]{Integer.valueOf(ch)});
                        }

                        List escapedEvents = this.toEvents(escaped, false);
                        result.addAll(escapedEvents);
                    }
                } else {
                    Collections.addAll(result, events);
                }
            }
        }

        return result;
    }

    /**
     * Returns the character the virtual keyboard map prints for keyCode with no modifiers, "" when
     * there is none, and null if the lookup throws.
     */
    static String charForKeyCode(int keyCode) {
        String text;
        try {
            keyCode = KeyCharacterMap.load(-1).get(keyCode, 0);
            if(keyCode != 0) {
                // toChars also handles code points above the 16-bit char range.
                text = String.valueOf(Character.toChars(keyCode));
            } else {
                text = "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        return text;
    }
}
