/*
 * Parses a script string into an ordered list of Entry objects, which callers read back with
 * entryCount and entryAt. Literal text becomes TextEntry objects. Each ${...} placeholder becomes
 * a KeyEventEntry, DataEntry, NowEntry, DelayEntry, SelectAllEntry or KeyCodeEntry, chosen by the
 * keyword that opens it. Parsing runs once, in the constructor, and its ParseResult code is kept
 * for getStatus; toString returns the source text only after a successful parse. Entries keep a
 * back reference to this script.
 */
package com.milerio.android.barcodekbd.keys;

import android.view.KeyEvent;

import com.milerio.android.util.HexString;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class KeyScript extends KeySequenceBase implements Serializable {
    /**
     * Shared by all instances. Every parse error is logged here with the rest of the script from
     * the failing placeholder onward, before the matching ParseResult code is returned.
     */
    protected static Logger logger = LoggerFactory.getLogger("Acme SimulateKeys");
    /**
     * Text of the last fully successful parse; null before one and after empty input.
     */
    private String source = null;
    /**
     * Entries in script order, held in a raw list and cast back to Entry by entryAt.
     */
    private ArrayList entries = new ArrayList();
    /**
     * ParseResult code from the constructor's parse; stays at the int default 0 with the
     * no-argument constructor.
     */
    private int status;

    /**
     * Same as the String constructor. A bad script still yields an object, so callers must check
     * getStatus; entries added before the error may still be present.
     */
    public static KeyScript fromString(String text) {
        KeyScript script = new KeyScript(text);
        return script;
    }

    /**
     * Leaves the script empty: no entries, a null source and status 0.
     */
    public KeyScript() {
    }

    /**
     * Records the parse result instead of throwing, so an invalid script is reported only through
     * getStatus.
     */
    public KeyScript(String text) {
        this.status = this.parse(text);
    }

    /**
     * Rebuilds the placeholder text around a keyword, for example "INPUT" gives "${INPUT}". A
     * DataEntry therefore keeps the exact spelling the script used.
     */
    private static String toPlaceholder(String type) {
        return String.format("${%s}", type);
    }

    /**
     * Scans left to right. Text before each "${" becomes a TextEntry, then the keyword after it is
     * matched, an optional number is read up to the next '}', and the matching entry is added.
     * Example: "ab${E}c${W500}" gives TextEntry "ab", KeyEventEntry KEYCODE_ENTER, TextEntry "c"
     * and DelayEntry 500. The first bad placeholder stops the scan with an error code; entries
     * added before it remain and source is not updated.
     */
    private int parse(String script) {
        // Null or empty input takes the else branch, which clears all state and reports EMPTY.
        if (script != null && script.length() != 0) {
            // A script equal to the last successful one is left as parsed, without touching the
            // entries.
            if (this.source != null && this.source.equals(script)) {
                return ParseResult.UNCHANGED;
            } else {
                // Cleared before scanning so that a new script never mixes with entries from the
                // previous one.
                this.entries.clear();
                // Holds the parsed number. It is read only for keywords that take a number, and by
                // then it has been set.
                int repeat = 0;

                String keyword;
                // Starts null; each matching keyword branch assigns it and the no-match branch
                // returns, so it is always set before the switch unboxes it.
                Integer code = null;

                int pos;
                // Each step resumes one character past pos. After a placeholder, pos points at its
                // closing brace; after trailing text, it points at the script end.
                for (int i = 0; i < script.length(); i = pos + 1) {
                    int found = script.indexOf("${", i);
                    if (found >= 0) {
                        // Text between the previous placeholder and this one; nothing is added
                        // when two placeholders touch.
                        if (found > i) {
                            this.entries.add(new TextEntry(this, script.substring(i, found)));
                        }

                        // Index of the first keyword character, just past the two-character "${".
                        int startName = found + 2;
                        // set to 0 for keywords that take no numeric argument
                        int needsNumber = 1;
                        // negative codes mark special entries instead of Android key codes
                        if (script.startsWith(keyword = "BACKSPACE", startName)) {
                            code = KeyEvent.KEYCODE_DEL;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "BACK", startName)) {
                            code = KeyEvent.KEYCODE_BACK;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "CONFIRM", startName)) {
                            code = KeyEvent.KEYCODE_DPAD_CENTER;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "DOWN", startName)) {
                            code = KeyEvent.KEYCODE_DPAD_DOWN;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "ENTER", startName)) {
                            code = KeyEvent.KEYCODE_ENTER;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "F12", startName)) {
                            code = KeyEvent.KEYCODE_F12;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "F11", startName)) {
                            code = KeyEvent.KEYCODE_F11;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "F10", startName)) {
                            code = KeyEvent.KEYCODE_F10;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "F1", startName)) {
                            code = KeyEvent.KEYCODE_F1;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "F2", startName)) {
                            code = KeyEvent.KEYCODE_F2;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "F3", startName)) {
                            code = KeyEvent.KEYCODE_F3;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "F4", startName)) {
                            code = KeyEvent.KEYCODE_F4;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "F5", startName)) {
                            code = KeyEvent.KEYCODE_F5;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "F6", startName)) {
                            code = KeyEvent.KEYCODE_F6;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "F7", startName)) {
                            code = KeyEvent.KEYCODE_F7;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "F8", startName)) {
                            code = KeyEvent.KEYCODE_F8;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "F9", startName)) {
                            code = KeyEvent.KEYCODE_F9;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "KEY", startName)) {
                            code = -1000;
                        } else if (script.startsWith(keyword = "INPUT_UPPER", startName)) {
                            code = -994;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "INPUT", startName)) {
                            code = -999;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "LEFT", startName)) {
                            code = KeyEvent.KEYCODE_DPAD_LEFT;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "NOW", startName)) {
                            code = -998;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "RIGHT", startName)) {
                            code = KeyEvent.KEYCODE_DPAD_RIGHT;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "SB", startName)) {
                            code = KeyEvent.KEYCODE_BACK;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "SELECT", startName)) {
                            code = -996;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "TAB", startName)) {
                            code = KeyEvent.KEYCODE_TAB;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "UP", startName)) {
                            code = KeyEvent.KEYCODE_DPAD_UP;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "USER_DATA_UPPER", startName)) {
                            code = -994;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "USER_DATA", startName)) {
                            code = -999;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "WAIT", startName)) {
                            code = -997;
                        } else if (script.startsWith(keyword = "HEX", startName)) {
                            code = -995;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "COPY", startName)) {
                            code = KeyEvent.KEYCODE_COPY;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "PASTE", startName)) {
                            code = KeyEvent.KEYCODE_PASTE;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "VOLUME_DOWN", startName)) {
                            code = KeyEvent.KEYCODE_VOLUME_DOWN;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "VOLUME_MUTE", startName)) {
                            code = KeyEvent.KEYCODE_VOLUME_MUTE;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "VOLUME_UP", startName)) {
                            code = KeyEvent.KEYCODE_VOLUME_UP;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "B", startName)) {
                            code = KeyEvent.KEYCODE_DEL;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "C", startName)) {
                            code = KeyEvent.KEYCODE_DPAD_CENTER;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "D", startName)) {
                            code = KeyEvent.KEYCODE_DPAD_DOWN;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "E", startName)) {
                            code = KeyEvent.KEYCODE_ENTER;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "I", startName)) {
                            code = -999;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "K", startName)) {
                            code = -1000;
                        } else if (script.startsWith(keyword = "L", startName)) {
                            code = KeyEvent.KEYCODE_DPAD_LEFT;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "N", startName)) {
                            code = -998;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "R", startName)) {
                            code = KeyEvent.KEYCODE_DPAD_RIGHT;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "S", startName)) {
                            code = -996;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "T", startName)) {
                            code = KeyEvent.KEYCODE_TAB;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "U", startName)) {
                            code = KeyEvent.KEYCODE_DPAD_UP;
                            needsNumber = 0;
                        } else if (script.startsWith(keyword = "W", startName)) {
                            code = -997;
                        } else if (script.startsWith(keyword = "X", startName) || script.startsWith(keyword = "x", startName)) {
                            code = -995;
                            needsNumber = 0;
                        } else {
                            logger.error("SimulateKey: Invalid parameter(1) " + script.substring(found));
                            return ParseResult.INVALID_NAME;
                        }

                        // For a no-argument keyword, any characters between it and '}' are
                        // skipped, so ${ENTERxyz} still gives KEYCODE_ENTER.
                        pos = startName + keyword.length();
                        // 125 is the character code of '}'; the first one after the keyword closes
                        // the placeholder.
                        int end = script.indexOf(125, pos);
                        if (end < 0) {
                            logger.error("SimulateKey: Invalid parameter(2) " + script.substring(found));
                            return ParseResult.MISSING_CLOSING_BRACE;
                        }

                        if (needsNumber != 0) {
                            // An empty number, as in ${W}, gives INVALID_NUMBER.
                            if (pos == end) {
                                logger.error("SimulateKey: Invalid parameter(3) " + script.substring(found));
                                return ParseResult.INVALID_NUMBER;
                            }

                            try {
                                // parseInt accepts an optional sign but no spaces or out-of-range
                                // values, so ${W 5} and ${W99999999999} both end with
                                // INVALID_NUMBER.
                                repeat = Integer.parseInt(script.substring(pos, end));
                            } catch (NumberFormatException e) {
                                logger.error("SimulateKey: Invalid parameter(3) " + script.substring(found));
                                return ParseResult.INVALID_NUMBER;
                            }

                            // Zero and negative values, as in ${W-5}, are rejected with
                            // NUMBER_NOT_POSITIVE.
                            if (repeat <= 0) {
                                logger.error("SimulateKey: Invalid parameter(4) " + script.substring(found));
                                return ParseResult.NUMBER_NOT_POSITIVE;
                            }
                        }

                        // Negative codes select special entry types; any other value is an Android
                        // key code handled by the default branch.
                        switch (code) {
                            case -1000:
                                // The parsed number is stored as the key code, and the entry's
                                // repeat stays 1.
                                this.entries.add(new KeyEventEntry(this, repeat));
                                break;
                            case -999:
                                // Stores placeholder text rather than data; for example ${I} gives
                                // "${I}" and ${USER_DATA} gives "${USER_DATA}".
                                this.entries.add(new DataEntry(this, toPlaceholder(keyword)));
                                break;

                            case -998:
                                this.entries.add(new NowEntry(this));
                                break;
                            case -997:
                                this.entries.add(new DelayEntry(this, (long) repeat));
                                break;
                            case -996:
                                this.entries.add(new SelectAllEntry(this));
                                break;
                            case -995:
                                // The text between keyword and '}' is the hex value; for example
                                // ${X0d} passes "0d", and HexString decides whether it is valid.
                                HexString hexKey = new HexString(script.substring(pos, end));
                                // Valid hex breaks out of the switch. Invalid hex reaches the
                                // error return below without adding an entry.
                                if (hexKey.isValid()) {
                                    this.entries.add(new KeyCodeEntry(this, hexKey));
                                    break;
                                }
                                logger.error("SimulateKey: Invalid parameter(5) " + script.substring(found));
                                return ParseResult.INVALID_HEX;
                            case -994:
                                this.entries.add(new DataEntry(this, toPlaceholder(keyword)));
                                break;
                            default:
                                this.entries.add(new KeyEventEntry(this, code.intValue()));
                        }

                        // Moves to the closing brace; the loop step then skips past it.
                        pos = end;
                    } else {
                        // No placeholder remains: the rest of the script becomes one TextEntry,
                        // and pos jumps to the end so the loop stops.
                        this.entries.add(new TextEntry(this, script.substring(i)));
                        pos = script.length();
                    }
                }

                // Recorded only on full success, which the unchanged check at the top depends on.
                this.source = script;
                return ParseResult.OK;
            }
        } else {
            this.entries.clear();
            this.source = null;
            return ParseResult.EMPTY;
        }
    }

    /**
     * Number of entries from the last parse; 0 after empty input.
     */
    public int entryCount() {
        return this.entries.size();
    }

    /**
     * index must be from 0 to entryCount()-1, otherwise ArrayList throws
     * IndexOutOfBoundsException.
     */
    public Entry entryAt(int index) {
        return (Entry) this.entries.get(index);
    }

    @Override
    public String toString() {
        // Null for an empty script, for the no-argument constructor, or when the constructor's
        // parse failed.
        return this.source;
    }

    /**
     * The ParseResult code returned by the constructor's parse, such as OK, EMPTY or one of the
     * error codes; 0 with the no-argument constructor.
     */
    public int getStatus() {
        return this.status;
    }
}
