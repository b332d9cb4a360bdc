/*
 * Turns a key script into a KeySequence of typed text, key press pairs, delays, clipboard commands
 * and raw keys for a CameraKeyboard, through the DataInputSender base. buildKeySequence walks the
 * script entries in order, handing text to buildText and key codes to buildKeyPresses, which emits
 * a down and an up event per repeat. Scan data placeholders are resolved through the given
 * ScanDataSource. The extra list supplies text for key codes that the key character map cannot
 * turn into a character.
 */
package com.milerio.bluepiano.barcodekbd;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.KeyEvent;

import com.milerio.android.TApplication;
import com.milerio.android.barcodekbd.CameraKeyboard;
import com.milerio.android.barcodekbd.DataInputSender;
import com.milerio.android.barcodekbd.scandata.ScanDataSource;
import com.milerio.android.barcodekbd.keys.ClipboardCommand;
import com.milerio.android.barcodekbd.keys.DataEntry;
import com.milerio.android.barcodekbd.keys.DelayEntry;
import com.milerio.android.barcodekbd.keys.Entry;
import com.milerio.android.barcodekbd.keys.KeyCodeEntry;
import com.milerio.android.barcodekbd.keys.KeyEventEntry;
import com.milerio.android.barcodekbd.keys.KeyScript;
import com.milerio.android.barcodekbd.keys.KeySequence;
import com.milerio.android.barcodekbd.keys.NowEntry;
import com.milerio.android.barcodekbd.keys.SelectAllEntry;
import com.milerio.android.barcodekbd.keys.TextEntry;

import java.util.List;

public final class KeySimulator extends DataInputSender {

    private KeySimulator(CameraKeyboard aCameraKeyboard) {
        super(aCameraKeyboard);
    }

    /**
     * The only way to construct one, since the constructor is private.
     */
    public static KeySimulator create(CameraKeyboard aCameraKeyboard) {
        return new KeySimulator(aCameraKeyboard);
    }

    /**
     * The list is read by position, indexed by how many KeyEventEntry items came before, not by
     * how many were unmapped. With KeyEvent(A) then KeyEvent(F1), A has a character so list.get(0)
     * is skipped, while F1 has none and appends list.get(1), so the list must be at least that
     * long.
     */
    public final KeySequence buildKeySequence(KeyScript keyScript, ScanDataSource scanDataSource,
                                              List list) {
        KeySequence keySequence = new KeySequence();
        int i = 0;
        for (int i2 = 0; i2 < keyScript.entryCount(); i2++) {
            Entry entryAt = keyScript.entryAt(i2);
            // The value goes through resolvePlaceholder first; a null result adds nothing because
            // buildText drops null.
            if (entryAt instanceof DataEntry) {
                keySequence.appendAll(buildText(scanDataSource.resolvePlaceholder(
                    ((DataEntry) entryAt).getValue()), false));
            } else if (entryAt instanceof DelayEntry) {
                keySequence.addDelay(((DelayEntry) entryAt).getDelay());
            } else if (entryAt instanceof KeyEventEntry) {
                KeyEventEntry keyEventEntry = (KeyEventEntry) entryAt;
                KeySequence buildKeyPresses = buildKeyPresses(keyEventEntry.getKeyCode(),
                    keyEventEntry.getRepeat());
                // 279 is KEYCODE_PASTE: insert the latest clipboard item
                if (keyEventEntry.getKeyCode() == 279) {
                    // With no clip, a clip of zero items, or an item without text, only the key
                    // presses are kept; otherwise the clip text is added after them.
                    ClipData primaryClip =
                        ((ClipboardManager) getKeyboard().getApplicationContext().getSystemService(
                            "clipboard")).getPrimaryClip();
                    CharSequence clipText = primaryClip != null && primaryClip.getItemCount() > 0
                        ? primaryClip.getItemAt(primaryClip.getItemCount() - 1).getText() : null;
                    if (clipText != null) {
                        buildKeyPresses.addText(clipText.toString(), false);
                    }
                } else if (keyCodeToText(keyEventEntry.getKeyCode()).isEmpty()) {
                    // Reached only when the key code has no character in the map, so the list text
                    // is typed after the key presses.
                    buildKeyPresses.addText((String) list.get(i), false);
                }
                keySequence.appendAll(buildKeyPresses);
                // Advances for every KeyEventEntry, including paste and mapped keys, which keeps
                // list positions tied to key entries.
                i++;
            } else if (entryAt instanceof NowEntry) {
                keySequence.appendAll(buildText(currentDateTime(), false));
            } else if (entryAt instanceof TextEntry) {
                keySequence.appendAll(buildText(((TextEntry) entryAt).getText(), false));
            } else if (entryAt instanceof SelectAllEntry) {
                keySequence.addCommand(ClipboardCommand.SELECT_ALL);
            } else if (entryAt instanceof KeyCodeEntry) {
                keySequence.addKey(((KeyCodeEntry) entryAt).getKey());
            } else {
                // Unknown entry types are logged and skipped, so the rest of the script still
                // builds.
                TApplication.logW("SimulateKeys.KeyEntry unsupported: " + String.valueOf(
                    entryAt));
            }
        }
        return keySequence;
    }

    @Override
    protected final KeySequence buildText(String str, boolean z) {
        KeySequence keySequence = new KeySequence();
        // Null yields an empty sequence rather than a text entry.
        if (str != null) {
            keySequence.addText(str, z);
        }
        return keySequence;
    }

    @Override
    protected final KeySequence buildKeyPresses(int i, int i2) {
        KeySequence keySequence = new KeySequence();
        // A repeat of 0 or below gives an empty sequence; a repeat of 3 gives six events.
        for (int i3 = 0; i3 < i2; i3++) {
            keySequence.appendAll(keyPress(i));
        }
        return keySequence;
    }

    private static KeySequence keyPress(int i) {
        KeySequence keySequence = new KeySequence();
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP, so each press is a down followed by an up
        // for the same code.
        keySequence.addKeyEvent(new KeyEvent(0, i));
        keySequence.addKeyEvent(new KeyEvent(1, i));
        return keySequence;
    }

    private String keyCodeToText(int i) {
        String str;
        try {
            // Meta state 0 asks for the unshifted character; get returns 0 when the key produces
            // none, which becomes "".
            int i2 = getKeyCharacterMap().get(i, 0);
            if (i2 != 0) {
                // toChars also covers code points above the 16-bit range.
                str = String.valueOf(Character.toChars(i2));
            } else {
                str = "";
            }
            return str;
        } catch (Throwable th) {
            th.printStackTrace();
            // Any failure reading the map is printed and gives null, not "".
            return null;
        }
    }
}
