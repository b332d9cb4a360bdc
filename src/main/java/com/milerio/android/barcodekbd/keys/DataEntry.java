/*
 * Script entry for a data placeholder. KeyScript stores the placeholder text itself, such as
 * "${INPUT}", as its value.
 */
package com.milerio.android.barcodekbd.keys;

public final class DataEntry implements Entry {
    final KeyScript owner;
    private String value;

    public DataEntry(KeyScript script, String value) {
        this.owner = script;
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public final String toString() {
        return "DataEntry{" + this.value + "}";
    }
}
