/*
 * Script entry for a NOW or N placeholder; it carries nothing but its owning script.
 */
package com.milerio.android.barcodekbd.keys;

public final class NowEntry implements Entry {
    final KeyScript owner;

    public NowEntry(KeyScript script) {
        this.owner = script;
    }

    @Override
    public final String toString() {
        return "NowEntry";
    }
}
