/*
 * Keeps the app's text shortcuts as a JSON array in preferences and exposes them as a list of
 * IntPreference objects, through one process-wide instance. create must run once before
 * getBluePianoInstance is used. initialize must store the preferences before getTextShortcuts or
 * saveTextShortcuts touch them. Reading turns each array entry into an IntPreference whose third
 * constructor flag is true only at the stored selected index. Saving writes the list back in order
 * and sets that index from the enabled entry, with the index itself kept through the base class's
 * getSelectedShortcutIndex and setSelectedShortcutIndex.
 */
package com.milerio.bluepiano.barcodekbd;

import android.content.Context;

import com.milerio.android.barcodekbd.CameraConfiguration;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;
import com.milerio.android.barcodekbd.preference.ModifierRule;
import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.bluepiano.barcodekbd.shortcut.ConnectionMode;
import com.milerio.bluepiano.barcodekbd.shortcut.IntPreference;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluePianoCameraConfiguration extends CameraConfiguration {

    protected static Logger logger3 = LoggerFactory.getLogger("Acme BluePianoCameraConfiguration");
    /**
     * Set only by create and null until then, which is why getBluePianoInstance throws instead of
     * returning null.
     */
    private static CameraConfiguration bluePianoInstance;
    /**
     * Null until initialize runs, and both the shortcut read and write methods dereference it.
     */
    private DefaultedPreferences preferences2;

    /**
     * The base-class shortcut query is answered by the selected text shortcut, so it is null in
     * the same cases.
     */
    @Override
    public final ModifierRule getSelectedShortcut(){

        return getSelectedTextShortcut();
    }

    public static CameraConfiguration getBluePianoInstance() {
        if (bluePianoInstance == null) {
            throw new NullPointerException("Internal Error: CameraConfiguration instance must be created before use!");
        }
        return bluePianoInstance;
    }

    /**
     * A second call throws instead of replacing the instance, so the first instance created stays
     * the one every caller gets.
     */
    public static CameraConfiguration create(Context context, Class preferencesClass) {
        if (bluePianoInstance != null) {
            throw new IllegalStateException("Internal Error: CameraConfiguration instance created more than once!");
        }
        bluePianoInstance = CameraConfiguration.createInstance(context, preferencesClass);
        return bluePianoInstance;
    }

    @Override
    public final void initialize(DefaultedPreferences defaultedPreferences) {
        // The field is assigned before the base initialization runs, so it is already set for
        // anything that runs during it.
        preferences2 = defaultedPreferences;
        super.initialize(defaultedPreferences);
    }

    /**
     * The list is re-read from preferences on each call. The result is null when the stored index
     * is outside it, e.g. -1 after a save with nothing checked, or 3 when only three entries parse
     * (indices 0 to 2).
     */
    public final IntPreference getSelectedTextShortcut() {
        ArrayList<IntPreference> shortcuts = getTextShortcuts();
        int shortcutStandardId = getSelectedShortcutIndex();
        StringBuilder sb = new StringBuilder("getTextShortcutTextSelected size=");
        sb.append(shortcuts.size());
        sb.append(" ShortcutStandardId=");
        sb.append(shortcutStandardId);
        if (shortcutStandardId < 0 || shortcutStandardId >= shortcuts.size()) {
            return null;
        }
        return shortcuts.get(shortcutStandardId);
    }

    public final ArrayList<IntPreference> getTextShortcuts() {
        ArrayList<IntPreference> textShortcuts = new ArrayList<>();

        // When isMeshConnect is false and nothing is stored, a one-entry default array with "st" 0
        // and an empty name is parsed instead.
        String textShortCutsString  = BluePianoApplication.isMeshConnect ? this.preferences2.getString(BarcodeKbdPreferences.textShortcuts, new String())
            : this.preferences2.getString(BarcodeKbdPreferences.textShortcuts, "[{\"msg\":\"Best regards,\nAcme\", \"st\":0, \"name\":\"\"}]");

        int shortcutStandardId = getSelectedShortcutIndex();
        String name;
        String value;
        boolean isKeystroke;
        int connectionmode;
        // One try covers the whole loop, so an entry lacking "msg" or "st", or an element that is
        // not an object, ends parsing and the entries already added are returned.
        try {
            JSONArray jSONArray = new JSONArray(textShortCutsString);
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                // A missing name is logged and replaced with "", unlike "msg", which is required.
                try {
                    name = jSONObject.getString("name");
                } catch (JSONException e) {
                    logger3.error("No name found! - set to empty string");
                    name = "";
                }
                value = jSONObject.getString("msg");
                isKeystroke = false;
                // "keystroke" is optional and stays false when absent or not a boolean.
                try {
                    isKeystroke = jSONObject.getBoolean("keystroke");
                } catch (JSONException ignored) {
                }
                connectionmode = ConnectionMode.fromValue(jSONObject.getInt("st"));
                // Only the entry at the stored index gets true; with index -1 or past the end, no
                // entry is marked.
                if (i != shortcutStandardId) {
                    IntPreference intPref = new IntPreference(name, value, false, isKeystroke,  connectionmode);
                    textShortcuts.add(intPref);
                } else {
                    IntPreference intPref = new IntPreference(name, value, true, isKeystroke,  connectionmode);
                    textShortcuts.add(intPref);
                }
            }
        } catch (JSONException e2) {
            logger3.error(e2.getMessage());
        }
        return textShortcuts;
    }

    /**
     * Replaces the whole stored array. "st" is written with toOrdinal so that fromValue in
     * getTextShortcuts reads it back.
     */
    public final void saveTextShortcuts(ArrayList<IntPreference> shortcuts) {
        JSONArray jSONArray = new JSONArray();
        // The checked entry's position is the selection, so deleting an entry keeps it on the
        // same shortcut; with none checked nothing is selected.
        int selected = -1;
        Iterator<IntPreference> it = shortcuts.iterator();
        while (it.hasNext()) {
            IntPreference next = it.next();
            // If several entries are enabled the last one wins: enabled flags on entries 1 and 2
            // of three give selected = 2.
            if (next.isEnabled()) {
                // The array length before this entry's put equals this entry's index.
                selected = jSONArray.length();
            }
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("msg", next.getRule());
                jSONObject.put("name", next.getApp());
                jSONObject.put("keystroke", next.isSelected());
                jSONObject.put("st", ConnectionMode.toOrdinal(next.getValue()));
            } catch (JSONException e) {
                logger3.error(e.getMessage());
            }
            jSONArray.put(jSONObject);
        }
        // The index is written before the array; an empty list gives an empty array and index -1.
        setSelectedShortcutIndex(selected);
        String jSONArray2 = jSONArray.toString();
        preferences2.putAsString(BarcodeKbdPreferences.textShortcuts, (Object) jSONArray2);
    }
}
