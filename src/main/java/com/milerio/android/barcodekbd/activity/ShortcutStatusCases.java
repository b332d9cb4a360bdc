package com.milerio.android.barcodekbd.activity;

import com.milerio.android.barcodekbd.shortcut.ShortcutCheck;

/**
 * Table from ShortcutCheck status (minus one) to the case of TextShortcutListActivity.isShortcutValid.
 */
final class ShortcutStatusCases {
    static final int[] caseByStatus = {ShortcutCheck.OK, ShortcutCheck.INVALID, ShortcutCheck.EMPTY};

    private ShortcutStatusCases() {
    }
}
