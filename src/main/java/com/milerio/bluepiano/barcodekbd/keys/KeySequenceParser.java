/*
 * Splits a key script into an ordered list of entries that other code replays: literal text, key
 * events, delays, a timestamp entry and hex-coded keys. The private constructor runs parse once
 * and stores its result code in status. entryCount and entryAt then expose the entries that were
 * built, and toString returns the script that parsed fully. parse walks the script from left to
 * right. It emits a text entry for each stretch between ${...} tokens and one entry for each
 * token. KEY tokens and tokens that map to Android key codes are also appended verbatim to the
 * caller's uiList.
 */
package com.milerio.bluepiano.barcodekbd.keys;

import android.view.KeyEvent;

import com.milerio.android.barcodekbd.keys.DelayEntry;
import com.milerio.android.barcodekbd.keys.Entry;
import com.milerio.android.barcodekbd.keys.KeyCodeEntry;
import com.milerio.android.barcodekbd.keys.KeyEventEntry;
import com.milerio.android.barcodekbd.keys.KeyScript;
import com.milerio.android.barcodekbd.keys.NowEntry;
import com.milerio.android.barcodekbd.keys.ParseResult;
import com.milerio.android.barcodekbd.keys.TextEntry;
import com.milerio.android.util.HexString;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the KeyScript interface by parsing a text in which each ${NAME} token stands for a key or an
 * operation; all other text is typed as is. KEY and WAIT take a positive number before the closing brace, HEX and X
 * take a hexadecimal value. Tokens that are not handled here are kept as text.
 */
public final class KeySequenceParser extends KeyScript {

    /**
     * Shared static logger. Every parse error writes the failing token and the rest of the script
     * to it before returning its code.
     */
    static private Logger log = LoggerFactory.getLogger("Acme BluePiano SimulateKeysBT");

    /**
     * Script of the last parse that reached the end. It is set to null for an empty script and is
     * not updated when parse returns an error code.
     */
    private String source = null;
    /**
     * Entries in script order, each built with this parser as owner. entryAt casts them back to
     * Entry. When parse fails midway, the entries added before the bad token stay in the list.
     */
    private ArrayList parts = new ArrayList();
    /**
     * ParseResult code set by the private constructor. The public no-argument constructor leaves
     * it 0 and the list empty.
     */
    private int status;

    @Override
    public final int getStatus() {
	return status;
    }

    /**
     * The object is returned even when parsing failed, so callers must check getStatus before
     * replaying entries.
     */
    public static KeySequenceParser create(String script, List uiList) {
	return new KeySequenceParser(script, uiList);
    }

    public KeySequenceParser() {
	// Empty implementation
    }

    private KeySequenceParser(String script, List uiList) {
	super();
	status = parse(script, uiList);
    }

    private int parse(String script, List uiList) {
	// Null and empty scripts are treated alike. Entries are cleared and source is reset, so a
	// later identical script is parsed again.
	if (script == null || script.length() == 0) {
	    parts.clear();
	    source = null;

	    return ParseResult.EMPTY;
	} else if (source != null && source.equals(script)) {
	    return ParseResult.UNCHANGED;
	}

	// Anything left from an earlier script is discarded before the list is rebuilt.
	parts.clear();

	// pos is the first character not yet consumed. Each pass either consumes the rest as text or
	// moves past a closing brace that lies after pos, so pos only grows and the loop ends.
	for (int pos = 0, first; pos < script.length();) {
	    first = script.indexOf("${", pos);
	    // There is no further token, so the tail becomes the final text entry, e.g. "xyz" in
	    // "ab${TAB}xyz".
	    if (first < 0) {
		parts.add(new TextEntry(this, script.substring(pos)));

		pos = script.length();
		continue;
	    }

	    // Text before the token is added only when it is non-empty, so adjacent tokens produce no
	    // empty text entries.
	    if (first > pos) {
		parts.add(new TextEntry(this, script.substring(pos, first)));
	    }

	    String operatorName;
	    Integer keyCode;

	    boolean hasNumericParam, hasKeyParam;

	    // Names are matched as prefixes of whatever follows "${", and the first match wins. Longer
	    // names must therefore be tested before their prefixes: BACKSPACE before BACK, F12, F11
	    // and F10 before F1, and every multi-letter name before the single letters further down.
	    // Each test assigns operatorName, so after a match it holds exactly the name that matched.
	    if (script.startsWith((operatorName = "BACKSPACE"), first + 2)
		    || script.startsWith((operatorName = "BACK"), first + 2)) {
		// -994 makes the switch keep the whole token, braces included, as literal text.
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "CONFIRM"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "DOWN"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "ENTER"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "F12"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "F11"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "F10"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "F1"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "F2"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "F3"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "F4"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "F5"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "F6"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "F7"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "F8"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "F9"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "KEY"), first + 2)) {
		keyCode = -1000;

		hasNumericParam = true;
		hasKeyParam = true;
	    } else if (script.startsWith((operatorName = "INPUT"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "LEFT"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "NOW"), first + 2)) {
		keyCode = -998;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "RIGHT"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "SB"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "SELECT"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "TAB"), first + 2)) {
		// Positive Android key codes like this one fall through to the default case of the switch.
		keyCode = KeyEvent.KEYCODE_TAB;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "UP"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "USER_DATA"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "WAIT"), first + 2)) {
		keyCode = -997;

		hasNumericParam = true;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "HEX"), first + 2)) {
		keyCode = -995;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "COPY"), first + 2)) {
		keyCode = KeyEvent.KEYCODE_COPY;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "PASTE"), first + 2)) {
		keyCode = KeyEvent.KEYCODE_PASTE;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "VOLUME_DOWN"), first + 2)) {
		keyCode = KeyEvent.KEYCODE_VOLUME_DOWN;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "VOLUME_MUTE"), first + 2)) {
		keyCode = KeyEvent.KEYCODE_VOLUME_MUTE;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "VOLUME_UP"), first + 2)) {
		keyCode = KeyEvent.KEYCODE_VOLUME_UP;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "B"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "C"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "D"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "E"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "I"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "K"), first + 2)) {
		keyCode = -1000;

		hasNumericParam = true;
		hasKeyParam = true;
	    } else if (script.startsWith((operatorName = "L"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "N"), first + 2)) {
		keyCode = -998;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "R"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "S"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "T"), first + 2)) {
		keyCode = KeyEvent.KEYCODE_TAB;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "U"), first + 2)) {
		keyCode = -994;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "W"), first + 2)) {
		keyCode = -997;

		hasNumericParam = true;
		hasKeyParam = false;
	    } else if (script.startsWith((operatorName = "X"), first + 2) || script.startsWith((operatorName = "x"), first + 2)) {
		keyCode = -995;

		hasNumericParam = false;
		hasKeyParam = false;
	    } else {
		// No name matched, e.g. "${A}" or "${tab}". Entries added so far stay in the list and
		// source is not updated.
		log.error("SimulateKey: Invalid parameter(1) " + script.substring(first));

		return ParseResult.INVALID_NAME;
	    }

	    // Index just past the matched name, where a parameter would start. For "${WAIT500}" with
	    // first at 0 it is 0 + 2 + 4 = 6, the position of '5'.
	    int last = first + 2 + operatorName.length();

	    // The first '}' after the name closes the token. For parameterless names, any text before
	    // it is dropped, e.g. "${TABxyz}" gives a plain Tab, unless the whole token is kept as
	    // text.
	    int end = script.indexOf('}', last);
	    if (end < 0) {
		log.error("SimulateKey: Invalid parameter(2) " + script.substring(first));

		return ParseResult.MISSING_CLOSING_BRACE;
	    }

	    // count is read only by the KEY and WAIT cases of the switch.
	    int count = 1;
	    if (hasNumericParam) {
		try {
		    // "${WAIT}" has no digits, so it takes the same INVALID_NUMBER path as unparsable
		    // text.
		    if (last == end) {
			throw new NumberFormatException();
		    }
		    // Integer.parseInt rejects spaces and values past int range, so "${WAIT 5}" fails. A
		    // leading sign is accepted and is checked next.
		    count = Integer.parseInt(script.substring(last, end));
		} catch (NumberFormatException ex) {
		    log.error("SimulateKey: Invalid parameter(3) " + script.substring(first));

		    return ParseResult.INVALID_NUMBER;
		}

		// Rejects values such as "${KEY0}" or "${WAIT-3}".
		if (count <= 0) {
		    log.error("SimulateKey: Invalid parameter(4) " + script.substring(first));

		    return ParseResult.NUMBER_NOT_POSITIVE;
		}
	    }

	    boolean addToUi = false;
	    // keyCode is unboxed here. The negative values only select the entry kind and are never
	    // passed to an entry.
	    switch (keyCode) {
	    case -1000:
		parts.add(new KeyEventEntry(this, count));

		// KEY and K tokens are recorded in uiList; NOW, WAIT and HEX tokens never are.
		addToUi = hasKeyParam;
		break;
	    case -998:
		parts.add(new NowEntry(this));
		break;
	    case -997:
		parts.add(new DelayEntry(this, count));
		break;
	    case -995:
		// The hex text is everything between the name and the brace, e.g. "41" in "${X41}".
		HexString hex = new HexString(script.substring(last, end));
		if (!hex.isValid()) {
		    log.error("SimulateKey: Invalid parameter(5) " + script.substring(first));

		    return ParseResult.INVALID_HEX;
		}
		parts.add(new KeyCodeEntry(this, hex));
		break;
	    case -994:
		// end + 1 keeps the closing brace in the stored text.
		parts.add(new TextEntry(this, script.substring(first, end + 1)));
		break;
	    default:
		// TAB, T, COPY, PASTE and the three VOLUME names land here with their KeyEvent code.
		parts.add(new KeyEventEntry(this, keyCode));
		// Plain Android key codes
		addToUi = true;
		break;
	    }

	    // The UI entry is the token alone: "${TAB}" for "ab${TAB}", the text before it being an
	    // entry of its own. uiList must be non-null whenever such a token occurs.
	    if (addToUi) {
		uiList.add(script.substring(first, end + 1));
	    }

	    // Scanning resumes right after the closing brace.
	    pos = end + 1;
	}

	// Reached only when every token parsed.
	source = script;

	return ParseResult.OK;
    }

    @Override
    public final int entryCount() {
	return parts.size();
    }

    @Override
    public final Entry entryAt(int index) {
	// Throws IndexOutOfBoundsException for an index outside 0 to entryCount() - 1.
	return (Entry) parts.get(index);
    }

    @Override
    public final String toString() {
	// Returns null for an empty script, a failed parse, or an object made by the no-argument
	// constructor.
	return source;
    }
}
