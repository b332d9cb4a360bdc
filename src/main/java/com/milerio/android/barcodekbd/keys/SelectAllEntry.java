/*
 * Script entry for a SELECT or S placeholder; like NowEntry, it holds only its owning script.
 */
package com.milerio.android.barcodekbd.keys;

public final class SelectAllEntry implements Entry {
    final KeyScript owner;

    public SelectAllEntry(KeyScript script) {
        this.owner = script;
    }

    @Override
    public final String toString() {
        return "SelectAllEntry";
    }
}
