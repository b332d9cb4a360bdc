/*
 * Script entry for one Android key code, taken from a named key placeholder or from the number in
 * a KEY or K placeholder.
 */
package com.milerio.android.barcodekbd.keys;

public final class KeyEventEntry implements Entry {
    final KeyScript owner;
    private int keyCode;
    /**
     * Always 1: the only constructor sets it and no method changes it.
     */
    private int repeat;

    public KeyEventEntry(KeyScript script, int keyCode) {
        this.owner = script;
        this.keyCode = keyCode;
        this.repeat = 1;
    }

    public final int getKeyCode() {
        return this.keyCode;
    }

    public final int getRepeat() {
        return this.repeat;
    }

    @Override
    public final String toString() {
        return "KeyEventEntry{" + this.keyCode + " " + this.repeat + "x}";
    }
}
