/*
 * Declares the keyboard's preference keys, registers each one with a data type and sometimes a
 * default on an instance built by create(), renames keys from before version 1, and moves the data
 * modifier rules to and from child PropertyGroups for backup files. create() is the only way to
 * get an instance: it adds the typed fields first and then registers three XML default resources.
 * Both migrate overloads apply the same renames when the stored version reads 0 or less.
 * copyCustomPropertiesToFile writes one RULE group per rule, and copyCustomPropertiesToInternal
 * clears the list and rebuilds it from those groups, so the property names used by the two methods
 * must stay in step.
 */
package com.milerio.android.barcodekbd.preference;

import com.milerio.android.barcodekbd.CameraConfiguration;
import com.milerio.android.barcodekbd.XmlResourceIds;
import com.milerio.android.barcodekbd.datamodifier.DataModifier;
import com.milerio.android.barcodekbd.datamodifier.DataModifierList;
import com.milerio.android.barcodekbd.datamodifier.DataModifierParser;
import com.milerio.android.preference.AbstractPreferenceFilter;
import com.milerio.android.preference.BackupException;
import com.milerio.android.preference.DataType;
import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.android.util.PropertyGroup;

import java.util.Properties;

public final class BarcodeKbdPreferences extends AbstractPreferenceFilter {
    // Preference version
    private static final String versionKey = buildFieldName("BARCODEKBD", "VERSION");

    // Property label for the list of modifier rules. The corresponding value is a PropertyGroup.
    private static final String ruleKey = buildFieldName("BARCODEKBD", "RULE");

    // Property labels. Used for controls and backup files
    public static final String textShortcuts = buildFieldName("BARCODEKBD", "TEXT_SHORTCUTS");
    /**
     * Every key is built by buildFieldName with the same "BARCODEKBD" prefix, so a key's stored
     * name depends on that prefix as well as on its second argument.
     */
    public static final String policies = buildFieldName("BARCODEKBD", "POLICIES");
    public static final String permanentAutoscan = buildFieldName("BARCODEKBD","PERMANENT_AUTOSCAN");
    public static final String scanDevice = buildFieldName("BARCODEKBD","SCAN_DEVICE");
    public static final String dataToClipboard = buildFieldName("BARCODEKBD","DATA_TO_CLIPBOARD");

    public static final String nfcVSettings = buildFieldName("BARCODEKBD","NFC_V_SETTINGS");
    public static final String nfcOtherSettings = buildFieldName("BARCODEKBD","NFC_OTHER_SETTINGS");
    public static final String nfcVibrate = buildFieldName("BARCODEKBD", "NFC_VIBRATE");
    public static final String autoscanEnabled = buildFieldName("BARCODEKBD","AUTOSCAN_ENABLED");

    public static final String textShortcutStandardId = buildFieldName("BARCODEKBD", "BARCODEKBD_TEXT_SHORTCUT_STANDARD_ID");
    public static final String showTextShortcutDialog = buildFieldName("BARCODEKBD","BARCODEKBD_SHOW_TEXT_SHORTCUT_DIALOG");

    // NFC V
    public static final String nfcVEnabled = buildFieldName("BARCODEKBD", "NFC_V_ENABLED");
    public static final String nfcVSendUid = buildFieldName("BARCODEKBD", "NFC_V_SEND_UID");
    public static final String nfcVReverseUid = buildFieldName("BARCODEKBD", "NFC_V_REVERSE_UID");
    public static final String nfcVReverseUserData = buildFieldName("BARCODEKBD", "NFC_V_REVERSE_USER_DATA");
    public static final String nfcVGroupHex = buildFieldName("BARCODEKBD", "NFC_V_GROUP_HEX");
    public static final String nfcVMultiBlockRead = buildFieldName("BARCODEKBD", "NFC_V_MULTI_BLOCK_READ");
    public static final String nfcVAddressFlag = buildFieldName("BARCODEKBD", "NFC_V_ADDRESS_FLAG");
    public static final String nfcVOptionFlag = buildFieldName("BARCODEKBD", "NFC_V_OPTION_FLAG");
    public static final String nfcVDataBlockStart = buildFieldName("BARCODEKBD", "NFC_V_DATA_BLOCK_START");
    public static final String nfcVDataBlockLength = buildFieldName("BARCODEKBD", "NFC_V_DATA_BLOCK_LENGTH");
    public static final String nfcVConfirmNeeded = buildFieldName("BARCODEKBD", "NFC_V_CONFIRM_NEEDED");

    // NFC Other
    public static final String nfcOtherEnabled = buildFieldName("BARCODEKBD", "NFC_OTHER_ENABLED");
    public static final String nfcOtherSendTagId = buildFieldName("BARCODEKBD", "NFC_OTHER_SEND_TAGID");
    public static final String nfcOtherReverseTagId = buildFieldName("BARCODEKBD", "NFC_OTHER_REVERSE_TAGID");
    public static final String nfcOtherGroupHex = buildFieldName("BARCODEKBD", "NFC_OTHER_GROUP_HEX");
    public static final String nfcOtherConfirmNeeded = buildFieldName("BARCODEKBD", "NFC_OTHER_CONFIRM_NEEDED");

    public static final String keySearch = buildFieldName("BARCODEKBD", "KEY_SEARCH");
    public static final String hardscannerAutoStop = buildFieldName("BARCODEKBD", "HARDSCANNER_AUTO_STOP");
    public static final String hardscannerName = buildFieldName("BARCODEKBD", "HARDSCANNER_NAME");
    public static final String hardscannerScansDelay = buildFieldName("BARCODEKBD", "HARDSCANNER_SCANS_DELAY");

    // Application settings container
    private CameraConfiguration appSettings = CameraConfiguration.getInstance();

    // Keep modifier reference locally
    private DataModifierList modifierRules = this.appSettings.getDataModifier();

    // Editor for the modifier rules
    private DataModifierParser ruleEditor = new DataModifierParser(this.modifierRules);

    private BarcodeKbdPreferences() {
        // Passes the prefix, the key under which the version is stored, and 4 as the current
        // version; only stored versions of 0 or less trigger the renames in migrateLegacyFields.
        super( "BARCODEKBD", BarcodeKbdPreferences.versionKey, 4 );
    }

    /**
     * The constructor is private, so every instance comes from here with its fields registered
     * before the XML default files.
     */
    public static BarcodeKbdPreferences create() {
        BarcodeKbdPreferences preferences = new BarcodeKbdPreferences();
        try {
            // Create properties and default values
            preferences.addField(BarcodeKbdPreferences.textShortcuts, DataType.DT_STRING);
            preferences.addField(BarcodeKbdPreferences.permanentAutoscan, DataType.DT_BOOLEAN);
            preferences.addField(BarcodeKbdPreferences.autoscanEnabled, DataType.DT_BOOLEAN);

            preferences.addField(BarcodeKbdPreferences.textShortcutStandardId, DataType.DT_INT);
            // Defaults are passed as text even for boolean fields, here "true" for showing the
            // shortcut dialog and "false" for key search below.
            preferences.addField(BarcodeKbdPreferences.showTextShortcutDialog, DataType.DT_BOOLEAN, "true");
            preferences.addField(BarcodeKbdPreferences.keySearch, DataType.DT_BOOLEAN, "false");

            preferences.addField(BarcodeKbdPreferences.hardscannerAutoStop, DataType.DT_INT);
            preferences.addField(BarcodeKbdPreferences.hardscannerName, DataType.DT_STRING);
            preferences.addField(BarcodeKbdPreferences.hardscannerScansDelay, DataType.DT_INT);

            preferences.addField(BarcodeKbdPreferences.scanDevice, DataType.DT_STRING);
            preferences.addField(BarcodeKbdPreferences.dataToClipboard, DataType.DT_BOOLEAN);

            // NFC V
            preferences.addField(BarcodeKbdPreferences.nfcVEnabled, DataType.DT_BOOLEAN);

            preferences.addField(BarcodeKbdPreferences.nfcVSendUid, DataType.DT_BOOLEAN);
            preferences.addField(BarcodeKbdPreferences.nfcVReverseUid, DataType.DT_BOOLEAN);
            preferences.addField(BarcodeKbdPreferences.nfcVReverseUserData, DataType.DT_BOOLEAN);
            preferences.addField(BarcodeKbdPreferences.nfcVGroupHex, DataType.DT_BOOLEAN);
            preferences.addField(BarcodeKbdPreferences.nfcVMultiBlockRead, DataType.DT_BOOLEAN);
            preferences.addField(BarcodeKbdPreferences.nfcVAddressFlag, DataType.DT_BOOLEAN);
            preferences.addField(BarcodeKbdPreferences.nfcVOptionFlag, DataType.DT_BOOLEAN);
            preferences.addField(BarcodeKbdPreferences.nfcVDataBlockStart, DataType.DT_INT);
            preferences.addField(BarcodeKbdPreferences.nfcVDataBlockLength, DataType.DT_INT);
            preferences.addField(BarcodeKbdPreferences.nfcVConfirmNeeded, DataType.DT_BOOLEAN);

            // NFC Other
            preferences.addField(BarcodeKbdPreferences.nfcOtherEnabled, DataType.DT_BOOLEAN);
            preferences.addField(BarcodeKbdPreferences.nfcOtherSendTagId, DataType.DT_BOOLEAN);
            preferences.addField(BarcodeKbdPreferences.nfcOtherReverseTagId, DataType.DT_BOOLEAN);
            preferences.addField(BarcodeKbdPreferences.nfcOtherGroupHex, DataType.DT_BOOLEAN);
            preferences.addField(BarcodeKbdPreferences.nfcOtherConfirmNeeded, DataType.DT_BOOLEAN);
            
            preferences.addField(BarcodeKbdPreferences.nfcVibrate, DataType.DT_STRING);

            // Load XML defaults files
            preferences.registerResourceFile(XmlResourceIds.defaultPreferences);
            preferences.registerResourceFile(XmlResourceIds.additionalPreferences);
            preferences.registerResourceFile(XmlResourceIds.extendedPreferences);
        }
        catch (BackupException ex) {
            // A BackupException is logged and not rethrown; fields added before the failing call
            // stay registered, later fields and resource files are skipped, and the instance is
            // still returned.
            AbstractPreferenceFilter.getLogger().error(ex.getMessage());
        }
        
        return preferences;
    }

    /**
     * Renames keys in the stored preferences; the Properties overload below applies the same four
     * renames to a backup file.
     */
    @Override
    protected final void migrateLegacyFields(DefaultedPreferences defaults) {
        int version = this.readPreferenceVersion(defaults);
        // Only a version of 0 or lower gets old names replaced; any positive version skips the
        // renames.
        if (version <= 0) {
            // Legacy fields pre version1
            replaceLegacyField(defaults, BarcodeKbdPreferences.keySearch, "BARCODEKBD_KEY_SEARCH");
            // Old names lack the prefix used by buildFieldName, for example "HARDSCANNER_NAME"
            // moves to the key held in hardscannerName.
            replaceLegacyField(defaults, BarcodeKbdPreferences.hardscannerAutoStop, "HARDSCANNER_AUTO_STOP");
            replaceLegacyField(defaults, BarcodeKbdPreferences.hardscannerName, "HARDSCANNER_NAME");
            replaceLegacyField(defaults, BarcodeKbdPreferences.hardscannerScansDelay, "HARDSCANNER_SCANS_DELAY");
        }
    }

    /**
     * Keep this list identical to the one in the DefaultedPreferences overload so stored
     * preferences and imported files end up with the same keys.
     */
    @Override
    protected final void migrateLegacyFields(Properties properties) {
        // Try to read the version from the properties file
        int version = this.readPreferenceVersion(properties);

        if (version <= 0) {
            // Legacy fields pre version1
            replaceLegacyField(properties, BarcodeKbdPreferences.keySearch, "BARCODEKBD_KEY_SEARCH");
            replaceLegacyField(properties, BarcodeKbdPreferences.hardscannerAutoStop, "HARDSCANNER_AUTO_STOP");
            replaceLegacyField(properties, BarcodeKbdPreferences.hardscannerName, "HARDSCANNER_NAME");
            replaceLegacyField(properties, BarcodeKbdPreferences.hardscannerScansDelay, "HARDSCANNER_SCANS_DELAY");
        }
    }

    /**
     * Copies each modifier rule of the application settings into a child PropertyGroup
     * of the given parent.
     * 
     */
    @Override
    public final void copyCustomPropertiesToFile(DefaultedPreferences preferences, PropertyGroup parent) {
        // Re-read from the application settings on every export so the file holds the current rule
        // list, not the one captured when this object was built.
        this.modifierRules = this.appSettings.getDataModifier();
        // Prepare a PropertyGroup for each defined rule and copy it to the current preference group
        for (int i = 0; i < this.modifierRules.size(); i++) {
            // Create node
            PropertyGroup group = new PropertyGroup();
            // The properties of a new group start empty; each rule becomes one child named with
            // ruleKey, which is the name the import looks for.
            Properties props = group.getProperties();
            DataModifier rule = this.modifierRules.getItem(i);
            group.setName(BarcodeKbdPreferences.ruleKey);

            props.setProperty("RULE_NAME", rule.getName());
            props.setProperty("RULE_APP", rule.getPackageName());
            // The pattern is written through toString, and on import the same text is handed to
            // setCommand.
            props.setProperty("RULE_RULE", rule.getPattern().toString());
            props.setProperty("RULE_SENDDATA_KEY_BY_KEY", String.valueOf(rule.isAutoSubmit()));
            props.setProperty("RULE_ESCAPE_UNKNOWN_KEYSTROKES", String.valueOf(rule.isEnabled()));
            props.setProperty("RULE_DEFAULT_LAYOUT", String.valueOf(rule.getCharset()));
            props.setProperty("RULE_DEFAULT_LAYOUT_SHIFTED", String.valueOf(rule.isAddEnter()));
            props.setProperty("RULE_ENABLE_AUTOSCAN", String.valueOf(rule.isStopOnMatch()));
            // The display mode is stored as its enum ordinal, so reordering that enum changes how
            // existing backup files are read.
            props.setProperty("RULE_AUTOSCAN_TYPE", String.valueOf(rule.getDisplayMode().ordinal()));
            // Properties.setProperty throws on a null value, so the name, package and broadcast
            // action of each rule must be non-null here.
            props.setProperty("RULE_AUTOSCAN_TEXT", rule.getBroadcastAction());
            // Read back on import with Boolean.parseBoolean, so only "true" in any letter case
            // restores a default rule.
            props.setProperty("RULE_DEFAULT", String.valueOf(rule.isDefault()));

            // Add new node to the PropertyGroup
            parent.addChild(group);
        }
    }

    /**
     * Clears the rules before reading, so an import replaces the list rather than appending to it;
     * a parent with no RULE children leaves the list empty.
     */
    @Override
    public final void copyCustomPropertiesToInternal(PropertyGroup parent, DefaultedPreferences preferences) throws BackupException {
        // Start from an empty list
        this.modifierRules.clear();
        // Create for each PropertyGroup from the config file a entry in the modifierRules list
        for (int i = 0; i < parent.getChildCount(); i++) {
            PropertyGroup group = parent.getChild(i);
            // Children may carry other names, for example groups belonging to other settings; only
            // those named exactly with ruleKey become rules.
            String name = group.getName();

            // Add just extra rules
            if (name == null || !name.equals(BarcodeKbdPreferences.ruleKey)) {
                continue;
            }

            // Create node
            Properties properties = group.getProperties();

            // Each of the ten fields is read and handed to the one shared ruleEditor in turn;
            // saveModifier below is called once per group, after all of them.
            String key = "RULE_NAME";
            // A key missing from the file yields an empty string rather than null, so the parser
            // always receives text.
            String value = properties.getProperty(key, "");
            this.ruleEditor.parseName(key, value);
            
            key = "RULE_APP";
            value = properties.getProperty(key, "");
            this.ruleEditor.setPackageName(value);
            
            key = "RULE_RULE";
            value = properties.getProperty(key, "");
            this.ruleEditor.setCommand(value);
            
            key = "RULE_SENDDATA_KEY_BY_KEY";
            value = properties.getProperty(key, "");
            this.ruleEditor.parseAutoSubmit(key, value);
            
            key = "RULE_ESCAPE_UNKNOWN_KEYSTROKES";
            value = properties.getProperty(key, "");
            this.ruleEditor.parseEnabled(key, value);
            
            key = "RULE_DEFAULT_LAYOUT";
            value = properties.getProperty(key, "");
            this.ruleEditor.parseCharset(key, value);
            
            key = "RULE_DEFAULT_LAYOUT_SHIFTED";
            value = properties.getProperty(key, "");
            this.ruleEditor.parseAddEnter(key, value);
            
            key = "RULE_ENABLE_AUTOSCAN";
            value = properties.getProperty(key, "");
            this.ruleEditor.parseStopOnMatch(key, value);
            
            key = "RULE_AUTOSCAN_TYPE";
            value = properties.getProperty(key, "");
            this.ruleEditor.parseDisplayMode(key, value);
            
            key = "RULE_AUTOSCAN_TEXT";
            value = properties.getProperty(key, "");
            this.ruleEditor.setBroadcastAction(value);

            // Read the default flag
            boolean isDefault = Boolean.parseBoolean(properties.getProperty("RULE_DEFAULT", "false"));

            // Save modifier to the cache
            if ( !this.ruleEditor.saveModifier(isDefault) || !this.modifierRules.save() ) {
                // Because of the short-circuit, the list's save() runs only when saveModifier
                // returned true; either failure logs the rule name and the loop moves on to the
                // next group.
                logger.error("Cannot load data modifier '" + properties.getProperty("RULE_NAME", "") + "'.");
            }
        }
    }
}
