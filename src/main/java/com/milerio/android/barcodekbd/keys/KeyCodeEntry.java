/*
 * Script entry for a hex placeholder (HEX, X or x). KeyScript creates it only after the HexString
 * reports itself valid, and toString shows that HexString.
 */
package com.milerio.android.barcodekbd.keys;

import com.milerio.android.util.HexString;

public final class KeyCodeEntry implements Entry {
    final KeyScript owner;
    private HexString key;

    public KeyCodeEntry(KeyScript script, HexString key) {
        this.owner = script;
        this.key = key;
    }

    public final HexString getKey() {
        return this.key;
    }

    @Override
    public final String toString() {
        return this.key.toString();
    }
}
