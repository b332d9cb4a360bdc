/*
 * Clipboard operations that a CommandAction can carry: select all, copy and paste.
 */
package com.milerio.android.barcodekbd.keys;

public enum ClipboardCommand {
    SELECT_ALL,
    COPY,
    PASTE;


}
