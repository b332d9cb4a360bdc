/*
 * Tests how KeyScript splits a shortcut string into entries, each shown through its toString.
 * Entries include plain text and ${...} placeholders for waits, named keys, raw key codes, input
 * data, the current time, select-all and hex values. It also checks which ParseResult each
 * malformed string reports. A failed parse keeps the entries read before the error but no source
 * text.
 */
package com.milerio.android.barcodekbd.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyScriptTest {

    /**
     * Joins each entry's toString with a trailing semicolon, so a script with no entries gives an
     * empty string.
     */
    private static String entries(KeyScript script) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < script.entryCount(); i++) {
            text.append(script.entryAt(i)).append(';');
        }
        return text.toString();
    }

    @Test
    public void splitsTextAndPlaceholdersInOrder() {
        // A dollar sign not followed by a brace stays literal, as "$x" shows. ${W500} becomes a
        // 500 ms delay and ${KEY66} a raw key code.
        KeyScript script = KeyScript.fromString("ab${W500}c${ENTER}${INPUT_UPPER}${I}${KEY66}${TAB}$x${N}${S}${X41}");
        assertEquals(ParseResult.OK, script.getStatus());
        assertEquals("TextEntry{ab};DelayEntry{500 ms};TextEntry{c};KeyEventEntry{" + KeyEvent.KEYCODE_ENTER + " 1x};"
                + "DataEntry{${INPUT_UPPER}};DataEntry{${I}};KeyEventEntry{66 1x};KeyEventEntry{" + KeyEvent.KEYCODE_TAB
                + " 1x};TextEntry{$x};NowEntry;SelectAllEntry;41;", entries(script));
    }

    @Test
    public void longerNamesWinOverTheirPrefixes() {
        // Where one name is a prefix of another, the longer name wins: BACKSPACE gives DEL rather
        // than BACK, F12 is not read as F1, and USER_DATA_UPPER stays one data entry.
        assertEquals("KeyEventEntry{" + KeyEvent.KEYCODE_DEL + " 1x};KeyEventEntry{" + KeyEvent.KEYCODE_BACK + " 1x};"
                + "KeyEventEntry{" + KeyEvent.KEYCODE_F12 + " 1x};KeyEventEntry{" + KeyEvent.KEYCODE_F1 + " 1x};"
                + "DataEntry{${USER_DATA_UPPER}};KeyEventEntry{" + KeyEvent.KEYCODE_DPAD_UP + " 1x};DelayEntry{7 ms};",
                entries(KeyScript.fromString("${BACKSPACE}${BACK}${F12}${F1}${USER_DATA_UPPER}${UP}${WAIT7}")));
    }

    @Test
    public void reportsEachErrorAndKeepsNoSource() {
        assertEquals(ParseResult.EMPTY, KeyScript.fromString("").getStatus());
        assertEquals(ParseResult.EMPTY, KeyScript.fromString(null).getStatus());
        assertEquals(ParseResult.INVALID_NAME, KeyScript.fromString("a${FOO}").getStatus());
        assertEquals(ParseResult.MISSING_CLOSING_BRACE, KeyScript.fromString("${ENTER").getStatus());
        // Waits need digits, so an empty or non-numeric count is INVALID_NUMBER. A key code of
        // zero is numeric but fails as NUMBER_NOT_POSITIVE.
        assertEquals(ParseResult.INVALID_NUMBER, KeyScript.fromString("${W}").getStatus());
        assertEquals(ParseResult.INVALID_NUMBER, KeyScript.fromString("${Wab}").getStatus());
        assertEquals(ParseResult.NUMBER_NOT_POSITIVE, KeyScript.fromString("${KEY0}").getStatus());
        // A single hex digit is rejected, while ${X41} in the first test parses.
        assertEquals(ParseResult.INVALID_HEX, KeyScript.fromString("${X4}").getStatus());
        KeyScript failed = KeyScript.fromString("ok${ZZ}");
        // On failure toString returns null, yet the text entry parsed before the bad name remains.
        assertNull(failed.toString());
        assertEquals("TextEntry{ok};", entries(failed));
    }
}
