/*
 * Builds and maintains the barcode keyboard's settings screen on top of CommonPreferences.
 * onPreferencesReady binds the screen's entries with this activity as click and change listener,
 * then feeds current values from CameraConfiguration and KeyboardConfiguration through
 * onPreferenceChange, so summaries and enabled states are right before the user edits anything.
 * The scan manager taken from CameraConfiguration binds its own entries on the same screen and
 * reports their changes back through onPreferenceValueChanged, which reuses the same handler. Each
 * onResume adds the license category if it is missing, refreshes summaries that other screens can
 * change, and registers a receiver that onPause unregisters. Clicks on entries that lead to
 * sub-screens start the matching activity.
 */
package com.milerio.android.barcodekbd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.android.inputmethod.milerio.actionkey.ExternalActionActivity;
import com.android.inputmethod.milerio.preferences.KeyboardConfiguration;
import com.android.inputmethod.milerio.preferences.PreferencesFilterKeyboard;
import com.milerio.android.TApplication;
import com.milerio.android.activity.CommonPreferences;
import com.milerio.android.barcodekbd.ArrayResourceIds;
import com.milerio.android.barcodekbd.BarcodeBroadcast;
import com.milerio.android.barcodekbd.CameraConfiguration;
import com.milerio.android.barcodekbd.FeedbackState;
import com.milerio.android.barcodekbd.ReaderMode;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.XmlResourceIds;
import com.milerio.android.barcodekbd.datamodifier.ApplicationCache;
import com.milerio.android.barcodekbd.datamodifier.DataModifierListEditor;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;
import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.android.util.ParseUtils;
import com.milerio.android.componentinfo.ComponentEntry;
import com.milerio.android.componentinfo.ComponentInfoAdmin;
import com.milerio.zxing.client.android.PreferenceChangeCallback;
import com.milerio.zxing.client.android.ZxingPreferences;
import com.milerio.zxing.client.android.preferences.ScannerPreferences;

/**
 * Settings screen of the barcode keyboard.
 */
public class CameraKeyboardPreferences extends CommonPreferences implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, PreferenceChangeCallback {

    /**
     * Shared CameraConfiguration instance, assigned at the start of onPreferencesReady. The change
     * handlers read it, so the initial onPreferenceChange calls must come after this assignment.
     */
    private CameraConfiguration settings;

    /**
     * Built over this activity's DefaultedPreferences. The touch-noise defaults are read from
     * KeyboardConfiguration.getInstance() instead.
     */
    private KeyboardConfiguration keyboardConfiguration;

    /**
     * A new receiver is created and registered on every onResume and unregistered in onPause, so
     * each resume/pause pair owns one registration.
     */
    private PreferencesBroadcastReceiver intentReceiver;

    /** Data Modifier */
    private Preference dataModifierPref;
    /** Text Shortcuts */
    private Preference textShortcutPref;

    /** Automatic Device Scan <code>CheckBox</code> */
    private Preference checkBoxPref;

    /** for ExternalAction */
    private Preference externalActionPref;

    /** NFC 15693 Settings */
    private Preference nfcVSettingsPref;

    /**
     * Opens NfcOtherSettingsPreferences. The scan-device handler enables it only for the NFC and
     * BOTH modes.
     */
    private Preference nfcOtherSettingsPref;

    /** NFC Vibration Options */
    private Preference feedbackStatePref;

    /**
     * Its summary lists the current scan-key replacements and is refreshed in onResume, because
     * they are edited in KeyReplacementPreferencesActivity.
     */
    private Preference scanKeyReplacePref;

    /**
     * Kept as a field so the touch-noise time handler can enable it only while the time is
     * non-zero.
     */
    private Preference touchNoiseDistancePref;

    /**
     * Lets a subclass supply a different preference XML resource; the public constructor passes
     * camera_keyboard_preferences.
     */
    protected CameraKeyboardPreferences(final int resourceId) {
        super(resourceId);
    }

    public CameraKeyboardPreferences() {
        this(XmlResourceIds.camera_keyboard_preferences);
    }

    /**
     * Dialog id 100 is built by SingleChoiceDialogListener for the keySearch preference; every
     * other id is left to CommonPreferences.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            case 100:
                return new SingleChoiceDialogListener(this, BarcodeKbdPreferences.keySearch).createDialog();
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onPreferencesReady(final Bundle savedInstanceState, final PreferenceScreen screen) {
        // The same DefaultedPreferences object backs keyboardConfiguration and the legacy-key
        // migration below.
        DefaultedPreferences prefs = new DefaultedPreferences(this);
        this.settings = CameraConfiguration.getInstance();
        this.keyboardConfiguration = new KeyboardConfiguration(prefs);

        this.dataModifierPref = this.bindPreference(screen, BarcodeKbdPreferences.policies, true, false);
        this.textShortcutPref = this.bindPreferenceListeners(screen, BarcodeKbdPreferences.textShortcuts, true, this, false, this, false);

        this.checkBoxPref = this.bindPreferenceListeners(screen, BarcodeKbdPreferences.permanentAutoscan, false, this, true, this, false);
        this.nfcVSettingsPref = this.bindPreferenceListeners(screen, BarcodeKbdPreferences.nfcVSettings, true, this, false, this, false);
        this.nfcOtherSettingsPref = this.bindPreferenceListeners(screen, BarcodeKbdPreferences.nfcOtherSettings, true, this, false, this, false);
        this.feedbackStatePref = this.bindPreferenceListeners(screen, BarcodeKbdPreferences.nfcVibrate, false, this, true, this, false);
        // Each bound entry is passed to onPreferenceChange with its current value so its summary
        // starts out correct. A null result from binding is skipped.
        if (this.feedbackStatePref != null) {
            this.onPreferenceChange(this.feedbackStatePref, this.settings.getOutputMode());
        }
        // Feeding in the scan mode also enables or disables the three NFC-related entries and the
        // camera scanner, so this must run after those entries are bound on the lines above.
        Preference scanDevice = this.bindPreferenceListeners(screen, BarcodeKbdPreferences.scanDevice, false, this, true, this, false);
        if (scanDevice != null) {
            this.onPreferenceChange(scanDevice, this.settings.getScanMode());
        }
        // This is called with null, so isScannerSelectable gets no stored scanner. The handler
        // updates checkBoxPref, which is bound earlier for that reason.
        Preference cameraScanner = this.bindPreferenceListeners(screen, ScannerPreferences.cameraScanner, false, this, true, this, false);
        if (cameraScanner != null) {
            this.onPreferenceChange(cameraScanner, null);
        }
        this.externalActionPref = this.bindPreferenceListeners(screen, PreferencesFilterKeyboard.PREF_EXTERNAL_ACTION, true, this, false, this, false);

        this.scanKeyReplacePref = this.bindPreference(screen, PreferencesFilterKeyboard.PREF_SCAN_KEY_REPLACES_KEY, true, false);

        KeyboardConfiguration config = KeyboardConfiguration.getInstance();
        // Distance is bound before time because the time handler enables or disables it; for
        // example, a stored time of 0 leaves the distance entry disabled.
        this.touchNoiseDistancePref = this.bindPreferenceListeners(screen, PreferencesFilterKeyboard.PREF_TOUCH_NOISEFILTER_DISTANCE, false, this, true, this, false);
        if (this.touchNoiseDistancePref != null) {
            onPreferenceChange(this.touchNoiseDistancePref, config.touchNoiseThresholdDistance());
        }
        Preference touchNoiseTime = this.bindPreferenceListeners(screen, PreferencesFilterKeyboard.PREF_TOUCH_NOISEFILTER_TIME, false, this, true, this, false);
        if (touchNoiseTime != null) {
            onPreferenceChange(touchNoiseTime, config.touchNoiseThresholdTime());
        }

        ZxingPreferences scanManager = this.settings.getScanManager();
        // After bindScreen, the scan manager reports its changes through onPreferenceValueChanged
        // via the listener set on the next line.
        scanManager.bindScreen(screen);
        scanManager.setChangeListener(this);

        // Old keys are migrated only when the app package starts with this prefix. Each key found
        // is handed to the scan manager in its new form and then removed, so each migration step
        // runs only once.
        String pack = "com.android.inputmethod.latin";
        if (super.getPackageName().startsWith(pack)) {

            String legacyPrefId;
            String legacyValue;

            legacyPrefId = "BC_CAMERA_SCANNER";
            if (prefs.contains(legacyPrefId)) {
                legacyValue = prefs.getString(legacyPrefId, (String) null);
                scanManager.matchesScanner(legacyValue);
                prefs.remove(legacyPrefId);
            }
            legacyPrefId = "BC_CAMERA_SCANNER_ALWAYS_PAUSE";
            if (prefs.contains(legacyPrefId)) {
                legacyValue = prefs.getString(legacyPrefId, (String) null);
                // The old delay was stored as text. It is parsed to a Long with null as the
                // fallback passed to ParseUtils.
                scanManager.setScanDelay(ParseUtils.parseLong(legacyValue, (Long) null));
                prefs.remove(legacyPrefId);
            }
            legacyPrefId = "BC_CAMERA_SCANNER_ALWAYS_ON";
            if (prefs.contains(legacyPrefId)) {
                // getBooleanOrDefault is given a null default; its result goes straight to
                // setScanAreaEnabled.
                scanManager.setScanAreaEnabled(prefs.getBooleanOrDefault(legacyPrefId, (Boolean) null));
                prefs.remove(legacyPrefId);
            }
            legacyPrefId = "BARCODE_CHARSET";
            if (prefs.contains(legacyPrefId)) {
                legacyValue = prefs.getString(legacyPrefId, (String) null);
                scanManager.matchesScannerKey(legacyValue);
                prefs.remove(legacyPrefId);
            }
        }

        ApplicationCache.load(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        PreferenceCategory category;
        PreferenceScreen screen = this.getPreferenceScreen();

        // With billing supported, the license category holds a purchase entry. Its title and
        // summary are chosen from the license state when the entry is created. Both category and
        // entry are created only when absent, so repeated resumes add no duplicates. Order -5000
        // places them ahead of entries with a higher order.
        if (((TApplication) this.getApplication()).isBillingSupported()) {
            category = (PreferenceCategory) findPreference("PREF_CATEGORY_LICENSE");
            if (category == null) {
                category = new PreferenceCategory(screen.getContext());
                category.setKey("PREF_CATEGORY_LICENSE");
                category.setTitle(this.getString(StringRes.pref_category_license));
                category.setOrder(-5000);
                screen.addPreference(category);
            }

            Preference purchaser = category.findPreference("PREF_IN_APP_BILLING");
            if (purchaser == null) {
                purchaser = new Preference(this);
                purchaser.setOrder(-5000);
                if (((TApplication) this.getApplication()).getLicenseState().isLicensed()) {
                    purchaser.setTitle(StringRes.pref_license_title_on);
                    purchaser.setSummary(StringRes.pref_license_summary_on);
                } else {
                    purchaser.setTitle(StringRes.pref_license_title_off);
                    purchaser.setSummary(StringRes.pref_license_summary_off);
                }
                purchaser.setKey("PREF_IN_APP_BILLING");
                purchaser.setOnPreferenceClickListener(new UpgradeClickListener(this, this));
                category.addPreference(purchaser);
            }
        } else {
            // Without billing, the same category gets the entry from createLicensePreference. Its
            // presence is checked by the key PREF_MOAS_LICENSE.
            category = (PreferenceCategory) this.findPreference("PREF_CATEGORY_LICENSE");
            if (category == null) {
                category = new PreferenceCategory(screen.getContext());
                category.setKey("PREF_CATEGORY_LICENSE");
                category.setTitle(this.getString(StringRes.pref_category_license));
                category.setOrder(-5000);
                screen.addPreference(category);
            }

            if (category.findPreference("PREF_MOAS_LICENSE") == null) {
                category.addPreference(this.createLicensePreference());
            }
        }

        String scanKeyReplaceList = this.keyboardConfiguration.getScanKeyReplaceListAsString();
        // TextUtils.isEmpty treats null and "" alike, so either one gets the empty summary; any
        // other list text is formatted into the normal summary.
        if (TextUtils.isEmpty(scanKeyReplaceList)) {
            this.scanKeyReplacePref.setSummary(this.getString(StringRes.pref_scan_key_replace_summary_empty));
        } else {
            this.scanKeyReplacePref.setSummary(this.getString(StringRes.pref_scan_key_replace_summary, scanKeyReplaceList));
        }

        // These NFC summaries are refreshed on every resume because the NFC settings are changed
        // on their own screens.
        if (this.settings.isNfcVEnabled()) {
            this.nfcVSettingsPref.setSummary(StringRes.pref_nfcv_settings_summary_on);
        } else {
            this.nfcVSettingsPref.setSummary(StringRes.pref_nfcv_settings_summary_off);
        }
        if (this.settings.isNfcOtherEnabled()) {
            this.nfcOtherSettingsPref.setSummary(StringRes.pref_nfc_other_settings_summary_on);
        } else {
            this.nfcOtherSettingsPref.setSummary(StringRes.pref_nfc_other_settings_summary_off);
        }

        this.updateExternalActionSummary();

        // A fresh receiver listens for ComponentInfoAdmin.DATA_LOAD_FINISHED_ACTION.
        this.intentReceiver = new PreferencesBroadcastReceiver(this, (byte) 0);
        IntentFilter filterExternalActionComponent = new IntentFilter(ComponentInfoAdmin.DATA_LOAD_FINISHED_ACTION);
        // From API level 33 the flagged form marks the receiver as not exported, so broadcasts
        // from other apps are not delivered; older levels use the plain call.
        if (Build.VERSION.SDK_INT >= 33)
            this.registerReceiver(this.intentReceiver, filterExternalActionComponent, Context.RECEIVER_NOT_EXPORTED);
        else
            this.registerReceiver(this.intentReceiver, filterExternalActionComponent);
    }

    @Override
    protected void onPause() {
        // Pairs with the registration made in the matching onResume.
        this.unregisterReceiver(this.intentReceiver);
        super.onPause();
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {

        // Only the data modifier entry returns true directly. The other matched entries start
        // their activity and still fall through to CommonPreferences.onPreferenceClick, whose
        // result is returned.
        if (preference == this.dataModifierPref) {
            this.startActivity(new Intent(CameraKeyboardPreferences.this, DataModifierListEditor.class));
            return true;
        } else if (preference == this.scanKeyReplacePref) {
            this.startActivity(new Intent(this, KeyReplacementPreferencesActivity.class));
        } else if (preference == this.textShortcutPref) {
            this.startActivity(new Intent(this, TextShortcutListActivity.class));
        } else if (preference == this.nfcVSettingsPref) {
            this.startActivity(new Intent(this, NfcVSettingsPreferences.class));
        } else if (preference == this.nfcOtherSettingsPref) {
            this.startActivity(new Intent(this, NfcOtherSettingsPreferences.class));
        } else if (preference == this.externalActionPref) {
            this.startActivity(new Intent(this, ExternalActionActivity.class));
        }
        return super.onPreferenceClick(preference);
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {

        final String key = preference.getKey();
        if (key.equals(ScannerPreferences.cameraScanner)) {

            // The autoscan entry is touched only if it was bound and really is a
            // CheckBoxPreference.
            if ((this.checkBoxPref != null) && (this.checkBoxPref instanceof CheckBoxPreference)) {

                CheckBoxPreference checkBoxPref = (CheckBoxPreference) this.checkBoxPref;

                int summaryOnResId;
                int summaryOffResId;
                String cameraScannerStored = (newValue != null) ? newValue.toString() : null;
                // When isScannerSelectable returns false, both summaries show the unavailable text
                // and the checkbox is disabled, so it cannot be toggled.
                boolean isEnabled = this.settings.isScannerSelectable(cameraScannerStored);
                if (isEnabled) {
                    summaryOnResId = StringRes.pref_autoscan_summary_on;
                    summaryOffResId = StringRes.pref_autoscan_summary_off;
                } else {
                    summaryOnResId = StringRes.pref_autoscan_summary_unavailable;
                    summaryOffResId = StringRes.pref_autoscan_summary_unavailable;
                }
                checkBoxPref.setEnabled(isEnabled);
                checkBoxPref.setSummaryOn(summaryOnResId);
                checkBoxPref.setSummaryOff(summaryOffResId);

            }

        } else if (key.equals(BarcodeKbdPreferences.permanentAutoscan)) {
            BarcodeBroadcast.broadcastAutoscanPreferenceChange(this);
        } else if (key.equals(PreferencesFilterKeyboard.PREF_TOUCH_NOISEFILTER_TIME)) {
            // A value that cannot be parsed falls back to 0, which shows the off summary. For
            // example, newValue "40" gives a summary formatted with 40 and enables the distance
            // entry.
            Integer t = ParseUtils.parseInteger(newValue, Integer.valueOf(0));

            if (t.intValue() == 0) {
                preference.setSummary(this.getString(StringRes.pref_touch_noise_time_summary_off));
            } else {
                preference.setSummary(this.getString(StringRes.pref_touch_noise_time_summary, t));
            }
            // enable "distance" preference if time preference is != 0
            if (this.touchNoiseDistancePref != null) {
                this.touchNoiseDistancePref.setEnabled(t.intValue() != 0);
            }

        } else if (key.equals(PreferencesFilterKeyboard.PREF_TOUCH_NOISEFILTER_DISTANCE)) {

            // Same fallback to 0 for an unparsable value; the summary always formats the number,
            // including 0.
            Integer value = ParseUtils.parseInteger(newValue, Integer.valueOf(0));

            preference.setSummary(this.getString(StringRes.pref_touch_noise_distance_summary, value));

        } else if (key.equals(BarcodeKbdPreferences.scanDevice)) {

            String scanDeviceStored = (newValue != null) ? newValue.toString() : null;
            // ReaderMode.BARCODE is the fallback passed to parseScanMode for a null or
            // unrecognised stored value.
            ReaderMode scanType = CameraConfiguration.parseScanMode(scanDeviceStored, ReaderMode.BARCODE);

            boolean enableCameraScanner = false;
            boolean enableNFC = false;

            int summaryResId = 0;

            // BARCODE enables only the camera scanner, NFC enables only the NFC entries, and BOTH
            // enables both. Any other mode leaves both false and summaryResId at 0, which is shown
            // as "---".
            switch (scanType) {
                case BARCODE:
                    summaryResId = StringRes.pref_scan_device_barcode;
                    enableCameraScanner = true;
                    break;
                case NFC:
                    summaryResId = StringRes.pref_scan_device_nfc;
                    enableNFC = true;
                    break;
                case BOTH:
                    summaryResId = StringRes.pref_scan_device_both;
                    enableCameraScanner = true;
                    enableNFC = true;
                    break;
            }
            if (summaryResId != 0) {
                preference.setSummary(summaryResId);
            } else {
                preference.setSummary("---");
            }

            if (this.nfcVSettingsPref != null) {
                this.nfcVSettingsPref.setEnabled(enableNFC);
            }

            if (this.nfcOtherSettingsPref != null) {
                this.nfcOtherSettingsPref.setEnabled(enableNFC);
            }

            if (this.feedbackStatePref != null) {
                this.feedbackStatePref.setEnabled(enableNFC);
            }

            // The camera-scanner flag goes to the scan manager rather than to an entry on this
            // screen.
            this.settings.getScanManager().setScannerEnabled(enableCameraScanner);

        } else if (key.equals(BarcodeKbdPreferences.nfcVibrate)) {

            String outputModeStored = (newValue != null) ? newValue.toString() : null;
            // FeedbackState.OFF is the fallback passed for a null or unrecognised value. Each of
            // the four cases has its own summary; any other value shows "---".
            FeedbackState outputMode = CameraConfiguration.parseOutputMode(outputModeStored, FeedbackState.OFF);

            int summaryResId = 0;
            switch (outputMode) {
                case OFF:
                    summaryResId = StringRes.pref_nfc_vibrate_off;
                    break;
                case ON:
                    summaryResId = StringRes.pref_nfc_vibrate_on;
                    break;
                case SUCCESS:
                    summaryResId = StringRes.pref_nfc_vibrate_success;
                    break;
                case FAILURE:
                    summaryResId = StringRes.pref_nfc_vibrate_failure;
                    break;
            }
            if (summaryResId != 0) {
                preference.setSummary(summaryResId);
            } else {
                preference.setSummary("---");
            }

        } else {
            return super.onPreferenceChange(preference, newValue);
        }

        return true;
    }

    /**
     * Callback from the scan manager registered in onPreferencesReady. It routes changes through
     * the same handler; for example, a new cameraScanner value updates the autoscan checkbox.
     */
    @Override
    public final void onPreferenceValueChanged(final Preference preference, final Object newValue) {
        this.onPreferenceChange(preference, newValue);
    }

    /**
     * Looks up the display name that belongs to the given value.
     *
     * @param resources Resources
     * @param resolvedCharset String
     * @return the display name, or "?" if the value is unknown
     */
    public static String lookupDisplayName(final Resources resources, final String resolvedCharset) {

        // Get the resource arrays
        String[] entryValues = resources.getStringArray(ArrayResourceIds.display_name_values);
        // The two arrays are read as parallel: the name at index i belongs to the value at index
        // i.
        String[] entries = resources.getStringArray(ArrayResourceIds.display_names);

        // Look for the matching value
        int index = -1;
        // The loop stops at the first match, and a null value never matches. For example, values
        // {"a","b"} with "b" give index 1 and return entries[1]; no match returns "?".
        for (int i = 0; (index < 0) && (i < entryValues.length); i++) {
            if ((resolvedCharset != null) && (entryValues[i].equals(resolvedCharset))) {
                index = i;
            }
        }

        // Get the display name at the same position
        return (index >= 0) ? entries[index] : "?";
    }

    /**
     * Shows one of three states: disabled; enabled with the component list still loading; or
     * loaded, where the selected component's label is shown and a null selection shows
     * "<INVALID>".
     */
    final void updateExternalActionSummary() {
        if (this.keyboardConfiguration.isExternalActionEnabled()) {
            if (this.keyboardConfiguration.isExternalActionComponentListLoaded()) {

                ComponentEntry selectedEntry = this.keyboardConfiguration.getExternalActionComponentSelected();
                String componentLabel = (selectedEntry == null) ? "<INVALID>" : selectedEntry.getLabel();
                this.externalActionPref.setSummary(this.getString(StringRes.pref_external_action_summary, componentLabel));

            } else {
                this.externalActionPref.setSummary(StringRes.pref_external_action_summary_loading);
            }
        } else {
            this.externalActionPref.setSummary(StringRes.pref_external_action_summary_disabled);
        }
    }
}
