/*
 * Holds the app's scan, shortcut, autoscan and NFC settings in one process-wide object over a
 * DefaultedPreferences store. createInstance builds it once, and getInstance returns it
 * afterwards. Most accessors read or write one preference key and fall back to a default when the
 * key is unset. Text shortcuts are stored as one JSON array string: getShortcuts parses it into
 * ModifierRule objects, and saveShortcuts writes it back along with the selected index. Scanner
 * availability is answered by the ZxingPreferences object that initialize builds from the same
 * store.
 */
package com.milerio.android.barcodekbd;

import android.content.Context;

import com.milerio.android.barcodekbd.activity.CaptureActivity;
import com.milerio.android.barcodekbd.activity.CapturePortraitActivity;
import com.milerio.android.barcodekbd.datamodifier.DataModifierList;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;
import com.milerio.android.barcodekbd.preference.ModifierRule;
import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.android.util.ParseUtils;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.zxing.client.android.CaptureOptionRegistry;
import com.milerio.zxing.client.android.CaptureOption;
import com.milerio.zxing.client.android.ZxingPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraConfiguration {
    protected static Logger logger = LoggerFactory.getLogger("Acme " + CameraConfiguration.class.getSimpleName());

    /**
     * Built once in initialize from the same preferences. isScannerReady and isScannerSelectable
     * look up capture options through it.
     */
    private ZxingPreferences scanManager;
    /**
     * Created lazily by getDataModifier and then reused.
     */
    private DataModifierList dataModifier;
    /**
     * Backing store for every getter and setter. It stays null until initialize runs, so any
     * accessor called before that fails.
     */
    private DefaultedPreferences preferences;

    /**
     * Set once by createInstance. getInstance refuses to return it while it is null.
     */
    private static CameraConfiguration instance;
    private static InstanceFactory factory;

    /**
     * Sentinel scanner name used when no hardware scanner is configured.
     * ScanDeviceWrapper.reloadSettings compares against the same "NONE" literal.
     */
    static String getNoScanner() {
        return "NONE";
    }

    /**
     * Only one call per process may succeed: a second call throws IllegalStateException. The
     * factory's reflective InstantiationException and IllegalAccessException are also rethrown as
     * IllegalStateException. The cls argument lets a subclass be built instead of this class.
     */
    public static CameraConfiguration createInstance(Context context, Class<? extends CameraConfiguration> cls) {
        try {
            if (CameraConfiguration.instance != null) {
                throw new IllegalStateException("Internal Error: CameraConfiguration instance created more than once!");
            }
            if (CameraConfiguration.factory == null) {
                CameraConfiguration.factory = new InstanceFactory();
            }
            CameraConfiguration.instance = InstanceFactory.createInstance(context, cls);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Internal Error: createInstance of CameraConfiguration fails!");
        } catch (InstantiationException e2) {
            throw new IllegalStateException("Internal Error: createInstance of CameraConfiguration fails!");
        }
        return CameraConfiguration.instance;
    }

    /**
     * The capture option registry is shared, so the two capture activity classes are registered
     * only while it is empty. scanManager is then read from the same preferences.
     */
    protected void initialize(DefaultedPreferences prefr) {
        preferences = prefr;
        Context context = prefr.getContext();
        CaptureOptionRegistry registry = CaptureOptionRegistry.getInstance(context);
        if (registry.isEmpty()) {
            registry.initialize(
                    context,
                    CaptureActivity.class,
                    CapturePortraitActivity.class
            );
        }
        scanManager = ZxingPreferences.fromPreferences(prefr);
    }

    /**
     * Throws NullPointerException, not IllegalStateException, until createInstance has succeeded.
     */
    public static CameraConfiguration getInstance() {
        if (CameraConfiguration.instance == null) {
            throw new NullPointerException("Internal Error: CameraConfiguration instance must be created before use!");
        }
        return CameraConfiguration.instance;
    }

    public final boolean isAutoScanEnabled() {
        return preferences.getBoolean(BarcodeKbdPreferences.keySearch, false);
    }

    public final boolean setAutoScanEnabled(boolean enabled) {
        return preferences.putBooleanObject(BarcodeKbdPreferences.keySearch, Boolean.valueOf(enabled));
    }

    /**
     * The list is created on first use but load() runs on every call, so it is refreshed from
     * preferences each time it is fetched.
     */
    public final DataModifierList getDataModifier() {
        if (dataModifier == null) {
            dataModifier = new DataModifierList(preferences);
        }
        dataModifier.load();
        return dataModifier;
    }

    public final ZxingPreferences getScanManager() {
        return scanManager;
    }

    final String getScannerName() {
        return preferences.getString(BarcodeKbdPreferences.hardscannerName, getNoScanner());
    }

    /**
     * Returns the stored value or the integer resource default. ScanDeviceWrapper multiplies it by
     * 1000 before handing it to the scan device.
     */
    final int getScanTimeout() {
        return preferences.getIntegerResource(BarcodeKbdPreferences.hardscannerAutoStop, ResourceIdsSecondary.defaultScanTimeout);
    }

    /**
     * ScanDeviceWrapper.onScanResult also multiplies this value by 1000 to get the pause after
     * each scan.
     */
    final int getRepeatDelay() {
        return preferences.getIntegerResource(BarcodeKbdPreferences.hardscannerScansDelay, ResourceIdsSecondary.defaultRepeatDelay);
    }

    /**
     * Defaults to true while the key is unset. disableAutoStart writes false, and nothing in this
     * class writes true back.
     */
    public final boolean isAutoStartEnabled() {
        return preferences.getBooleanOrDefault(BarcodeKbdPreferences.showTextShortcutDialog, Boolean.TRUE);
    }

    public final void disableAutoStart() {
        preferences.putBooleanObject(BarcodeKbdPreferences.showTextShortcutDialog, Boolean.FALSE);
    }

    /**
     * The default 0 selects the first shortcut when nothing is stored.
     */
    public final int getSelectedShortcutIndex() {
        return preferences.getIntegerOrDefault(BarcodeKbdPreferences.textShortcutStandardId, Integer.valueOf(0));
    }

    public final void setSelectedShortcutIndex(int value) {
        preferences.putAsString(BarcodeKbdPreferences.textShortcutStandardId,
                (Object) Integer.valueOf(ParseUtils.parseInteger(Integer.valueOf(value), Integer.valueOf(0)).intValue()));
    }

    /**
     * Returns null when the stored index is out of range. For example, index 2 with two shortcuts
     * (valid 0 and 1) gives null, as does any index when parsing produced an empty list.
     */
    public ModifierRule getSelectedShortcut() {
        ArrayList<ModifierRule> shortcuts = getShortcuts();
        int selected = getSelectedShortcutIndex();
        if (selected >= 0 && selected < shortcuts.size()) {
            return shortcuts.get(selected);
        }
        return null;
    }

    public final ArrayList<ModifierRule> getShortcuts() {
        ArrayList<ModifierRule> ret = new ArrayList<>();
        // With no stored value, the list has one entry with a message and an empty name.
        String shortcutsList = preferences.getString(BarcodeKbdPreferences.textShortcuts, "[{\"msg\":\"Best regards,\nAcme\", \"name\":\"\"}]");
        int selected = getSelectedShortcutIndex();
        try {
            JSONArray jsonArray = new JSONArray(shortcutsList);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String app;
                try {
                    app = item.getString("name");
                } catch (JSONException e) {
                    app = "";
                    logger.error("No name found! - set to empty string");
                }
                // "msg" is required. Its JSONException reaches the outer catch, which stops the
                // loop, so only the entries before the broken one are returned.
                String text = item.getString("msg");
                boolean useKey = false;
                try {
                    // "keystroke" is optional and stays false when absent.
                    useKey = item.getBoolean("keystroke");
                } catch (JSONException ignored) {
                }
                // Only the entry whose position equals the stored index is flagged. If the index
                // is past the end of the list, no entry is flagged.
                if (i != selected) {
                    ret.add(new ModifierRule(app, text, false, useKey));
                } else {
                    ret.add(new ModifierRule(app, text, true, useKey));
                }
            }
        } catch (JSONException e) {
            logger.error(e.getMessage());
        }
        return ret;
    }

    /**
     * Overwrites the whole stored list with the given rules, in order.
     */
    public final void saveShortcuts(ArrayList<ModifierRule> shortcuts) {
        JSONArray jsonListe = new JSONArray();
        int idx = 0;
        for (ModifierRule rule : shortcuts) {
            // If several rules are enabled, the last one's index wins. If none is enabled, the
            // stored index is left unchanged even though the list may now be shorter or reordered.
            if (rule.isEnabled()) {
                setSelectedShortcutIndex(idx);
            }
            idx++;
            JSONObject jsonItem = new JSONObject();
            try {
                // These keys match the ones getShortcuts reads back: "msg", "name" and
                // "keystroke".
                jsonItem.put("msg", rule.getRule());
                jsonItem.put("name", rule.getApp());
                jsonItem.put("keystroke", rule.isSelected());
            } catch (JSONException e) {
                logger.error(e.getMessage());
            }
            jsonListe.put(jsonItem);
        }
        String jsonText = jsonListe.toString();
        preferences.putAsString(BarcodeKbdPreferences.textShortcuts, (Object) jsonText);
    }

    /**
     * Autoscan counts as preferred only when the selected scanner is usable and the preference,
     * which defaults to true, is set.
     */
    final boolean isAutoscanPreferred() {
        return isScannerReady()
                && preferences.getBoolean(BarcodeKbdPreferences.autoscanEnabled, true);
    }

    final boolean isScannerReady() {
        // False when no scanner is selected or the selected option reports it cannot be selected.
        CaptureOption option = scanManager.getSelectedScanner();
        return (option != null) && option.isSelectable();
    }

    public final boolean isScannerSelectable(String scannerName) {
        // A null name falls back to checking the currently selected scanner.
        if (scannerName == null) {
            return isScannerReady();
        }
        CaptureOption option = scanManager.getScannerByName(scannerName);
        return (option != null) && option.isSelectable();
    }

    final void setAutoscanPreferred(boolean enabled) {
        preferences.putBoolean(BarcodeKbdPreferences.autoscanEnabled, enabled);
    }

    final boolean isAutoscanAllowed() {
        return preferences.getBoolean(BarcodeKbdPreferences.permanentAutoscan, true);
    }

    final boolean isShowHints() {
        return preferences.getBoolean(BarcodeKbdPreferences.dataToClipboard, false);
    }

    public final ReaderMode getScanMode() {
        return parseScanMode(preferences.getString(BarcodeKbdPreferences.scanDevice, (String) null), ReaderMode.BARCODE);
    }

    /**
     * Maps a stored enum constant name back to ReaderMode. valueOf is exact and case-sensitive, so
     * null, "FOO" or a lowercase "barcode" all return the empty fallback.
     */
    public static ReaderMode parseScanMode(String text, ReaderMode empty) {
        if (text != null) {
            try {
                return ReaderMode.valueOf(text);
            } catch (IllegalArgumentException ignore) {
            }
        }
        return empty;
    }

    public final FeedbackState getOutputMode() {
        return parseOutputMode(preferences.getString(BarcodeKbdPreferences.nfcVibrate, (String) null), FeedbackState.OFF);
    }

    /**
     * Same parsing rule as parseScanMode, applied to FeedbackState.
     */
    public static FeedbackState parseOutputMode(String text, FeedbackState empty) {
        if (text != null) {
            try {
                return FeedbackState.valueOf(text);
            } catch (IllegalArgumentException ignore) {
            }
        }
        return empty;
    }

    public final boolean isNfcVEnabled() {
        return preferences.getBoolean(BarcodeKbdPreferences.nfcVEnabled, true);
    }

    public final boolean isNfcVSendUid() {
        return preferences.getBoolean(BarcodeKbdPreferences.nfcVSendUid, true);
    }

    /**
     * Derived only from the length: with the default length 0 it is false, whatever the start
     * block is.
     */
    public final boolean hasNfcVDataBlocks() {
        return getNfcVDataBlockLength() > 0;
    }

    public final boolean isNfcVReverseUid() {
        return preferences.getBoolean(BarcodeKbdPreferences.nfcVReverseUid, true);
    }

    public final boolean isNfcVReverseUserData() {
        return preferences.getBoolean(BarcodeKbdPreferences.nfcVReverseUserData, false);
    }

    public final boolean isNfcVGroupHex() {
        return preferences.getBoolean(BarcodeKbdPreferences.nfcVGroupHex, true);
    }

    public final boolean isNfcVMultiBlockRead() {
        return preferences.getBoolean(BarcodeKbdPreferences.nfcVMultiBlockRead, false);
    }

    public final boolean isNfcVAddressFlag() {
        return preferences.getBoolean(BarcodeKbdPreferences.nfcVAddressFlag, false);
    }

    public final boolean isNfcVOptionFlag() {
        return preferences.getBoolean(BarcodeKbdPreferences.nfcVOptionFlag, false);
    }

    /**
     * Start and length both default to 0 when unset.
     */
    public final int getNfcVDataBlockStart() {
        return preferences.getIntegerOrDefault(BarcodeKbdPreferences.nfcVDataBlockStart, Integer.valueOf(0));
    }

    public final int getNfcVDataBlockLength() {
        return preferences.getIntegerOrDefault(BarcodeKbdPreferences.nfcVDataBlockLength, Integer.valueOf(0));
    }

    public final boolean isNfcVConfirmNeeded() {
        return preferences.getBoolean(BarcodeKbdPreferences.nfcVConfirmNeeded, false);
    }

    public final boolean isNfcOtherEnabled() {
        return preferences.getBoolean(BarcodeKbdPreferences.nfcOtherEnabled, true);
    }

    public final boolean isNfcOtherSendTagId() {
        return preferences.getBoolean(BarcodeKbdPreferences.nfcOtherSendTagId, true);
    }

    public final boolean isNfcOtherReverseTagId() {
        return preferences.getBoolean(BarcodeKbdPreferences.nfcOtherReverseTagId, true);
    }

    public final boolean isNfcOtherGroupHex() {
        return preferences.getBoolean(BarcodeKbdPreferences.nfcOtherGroupHex, true);
    }

    public final boolean isNfcOtherConfirmNeeded() {
        return preferences.getBoolean(BarcodeKbdPreferences.nfcOtherConfirmNeeded, false);
    }
}
