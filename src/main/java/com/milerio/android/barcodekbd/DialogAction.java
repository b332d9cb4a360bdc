package com.milerio.android.barcodekbd;

/**
 * What an item of the keyboard's options dialog does (the mode of a {@link PendingKeyAction}).
 */
final class DialogAction {

    /** Opens the purchase screen; shown only while billing is supported and there is no licence. */
    static final int PURCHASE = 0;

    /** Starts a scan. */
    static final int SCAN = 1;

    /** Opens the settings. */
    static final int SETTINGS = 2;

    /** Shown, no action of its own. */
    static final int OTHER = 3;

    /** Never shown. */
    static final int DISABLED = -1;

    private DialogAction() {
    }
}
