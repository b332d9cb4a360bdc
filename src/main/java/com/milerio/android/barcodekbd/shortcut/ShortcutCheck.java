package com.milerio.android.barcodekbd.shortcut;

import com.milerio.android.barcodekbd.keys.KeyScript;
import com.milerio.android.barcodekbd.keys.ParseResult;

/**
 * Checks the text of a text shortcut. The text is sent as a key script (SIMULATE_KEYS), so it must
 * not be empty and must parse. Status codes start at 1.
 */
public final class ShortcutCheck {
    public static final int OK = 1;
    public static final int INVALID = 2;
    public static final int EMPTY = 3;

    private final int status;

    private ShortcutCheck(int status) {
        this.status = status;
    }

    public static ShortcutCheck check(String text) {
        if (text == null || text.length() == 0) {
            return new ShortcutCheck(EMPTY);
        }
        return new ShortcutCheck(KeyScript.fromString(text).getStatus() == ParseResult.OK ? OK : INVALID);
    }

    public int getStatus() {
        return status;
    }
}
