/*
 * Script entry for literal text found before, between or after placeholders.
 */
package com.milerio.android.barcodekbd.keys;

public final class TextEntry implements Entry {
    final KeyScript owner;
    private String text;

    public TextEntry(KeyScript script, String text) {
        this.owner = script;
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public final String toString() {
        return "TextEntry{" + this.text + "}";
    }
}
