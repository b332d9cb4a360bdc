/*
 * Script entry for a pause, built by KeyScript from a WAIT or W placeholder with a positive
 * number; toString prints the value as milliseconds.
 */
package com.milerio.android.barcodekbd.keys;

public final class DelayEntry implements Entry {
    final KeyScript owner;
    private long delay;

    public DelayEntry(KeyScript script, long delay) {
        this.owner = script;
        this.delay = delay;
    }

    public final long getDelay() {
        return this.delay;
    }

    @Override
    public final String toString() {
        return "DelayEntry{" + this.delay + " ms}";
    }
}
