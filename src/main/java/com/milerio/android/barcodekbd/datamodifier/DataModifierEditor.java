/*
 * Settings screen for one data modifier, built on the deprecated PreferenceActivity API. The two
 * static methods copy a DataModifier to and from SharedPreferences under BARCODEKBD.DM_* keys.
 * onCreate loads the preference XML, reads the isNew and canDelete intent extras, makes this
 * activity the change listener of each preference it finds, links them with enable dependencies,
 * seeds their summaries and adds a footer with close and delete or discard buttons.
 * onPreferenceChange validates edits and rejects them by returning false, and a back press on a
 * new modifier is intercepted to confirm discarding.
 */
package com.milerio.android.barcodekbd.datamodifier;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.milerio.android.AppInfo;
import com.milerio.android.barcodekbd.ArrayResourceIds;
import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.LayoutResourceIds;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.XmlResourceIds;
import com.milerio.android.barcodekbd.keys.CharacterSet;
import com.milerio.android.barcodekbd.keys.KeyScript;
import com.milerio.android.barcodekbd.keys.ParseResult;
import com.milerio.android.barcodekbd.preference.EditAppPreference;
import com.milerio.android.barcodekbd.preference.EditRulePreference;
import com.milerio.android.preference.EditTextPreferenceExt;

@SuppressWarnings("deprecation")
public class DataModifierEditor extends PreferenceActivity implements Preference.OnPreferenceChangeListener
{
    /**
     * Stores the settings of a {@link DataModifier} in the preferences.
     *
     * @param prefs the preferences used as storage
     * @param modifier the updated or created {@link DataModifier}
     */
    public static void saveToPreferences(SharedPreferences prefs, DataModifier modifier)
    {
        // The key strings must match the ones loadFromPreferences reads and the ones onCreate
        // looks up in the preference XML.
        SharedPreferences.Editor p = prefs.edit();

        p.putBoolean("BARCODEKBD.DM_ENABLED", modifier.isDefault());
        p.putString("BARCODEKBD.DM_NAME", modifier.getName());
        p.putString("BARCODEKBD.DM_APP", modifier.getPackageName());
        KeyScript pattern = modifier.getPattern();
        // putString with null removes the key, so a modifier without a pattern leaves no rule
        // entry and a later load passes null to trySetPattern.
        p.putString("BARCODEKBD.DM_SIM_RULE", (pattern == null) ? null : pattern.toString());
        p.putBoolean("BARCODEKBD.DM_SIM_KEYSTROKE", modifier.isAutoSubmit());
        p.putBoolean("BARCODEKBD.DM_SIM_ESCAPEKEY", modifier.isEnabled());
        // Enums are stored as toString text and read back with valueOf in the parse helpers, so
        // their toString must keep returning the constant name.
        p.putString("BARCODEKBD.DM_KBD_LAYOUT", modifier.getCharset().toString());
        p.putBoolean("BARCODEKBD.DM_KBD_SHIFT", modifier.isAddEnter());
        p.putBoolean("BARCODEKBD.DM_AUTOSCAN_ENABLED", modifier.isStopOnMatch());
        p.putString("BARCODEKBD.DM_AUTOSCAN_TYPE", modifier.getDisplayMode().toString());
        p.putString("BARCODEKBD.DM_AUTOSCAN_TEXT", modifier.getBroadcastAction());

        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        p.apply();
    }

    /**
     * Maps a stored name to a CharacterSet, falling back to the given default. valueOf is
     * case-sensitive, so "Numeric" gives Numeric while "numeric" throws IllegalArgumentException
     * and yields the default; null is checked first because valueOf(null) throws
     * NullPointerException.
     */
    private static CharacterSet parseKeyboardLayout(String prefValue, CharacterSet defaltValue) {
        if (prefValue != null) {
            try
            {
                defaltValue = CharacterSet.valueOf(prefValue);
            }
            catch (IllegalArgumentException e)
            {
                // silently use default value on error
            }
        }

        return defaltValue;
    }

    /**
     * Same fallback for HintMode: null or any text that is not an exact constant name returns the
     * default.
     */
    private static HintMode parseAutoscanType(String prefValue, HintMode defaltValue) {
        if (prefValue != null) {
            try
            {
                defaltValue = HintMode.valueOf(prefValue);
            }
            catch (IllegalArgumentException e)
            {
                // silently used default value on error
            }
        }

        return defaltValue;
    }


    /**
     * Loads the settings of a {@link DataModifier} from the preferences.
     *
     * @param prefs the preferences used as storage
     * @param modifier the {@link DataModifier} to update
     */
    public static void loadFromPreferences(SharedPreferences prefs, DataModifier modifier)
    {
        // Keys missing from the preferences fall back to these defaults: null strings, keystroke
        // and escape key on, shift and autoscan off, Alphabetic layout and HintAndText display.
        modifier.setName(prefs.getString("BARCODEKBD.DM_NAME", null));
        modifier.setPackageName(prefs.getString("BARCODEKBD.DM_APP", null));
        modifier.trySetPattern(prefs.getString("BARCODEKBD.DM_SIM_RULE", null));
        modifier.setAutoSubmit(prefs.getBoolean("BARCODEKBD.DM_SIM_KEYSTROKE", true));
        modifier.setEnabled(prefs.getBoolean("BARCODEKBD.DM_SIM_ESCAPEKEY", true));

        CharacterSet layout = parseKeyboardLayout(
                prefs.getString("BARCODEKBD.DM_KBD_LAYOUT", null), CharacterSet.Alphabetic);
        modifier.setCharset(layout);

        modifier.setAddEnter(prefs.getBoolean("BARCODEKBD.DM_KBD_SHIFT", false));
        modifier.setStopOnMatch(prefs.getBoolean("BARCODEKBD.DM_AUTOSCAN_ENABLED", false));

        final HintMode displayMode = parseAutoscanType(
                prefs.getString("BARCODEKBD.DM_AUTOSCAN_TYPE", null), HintMode.HintAndText);
        modifier.setDisplayMode(displayMode);
        modifier.setBroadcastAction(prefs.getString("BARCODEKBD.DM_AUTOSCAN_TEXT", null));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The XML must be loaded before getPreferenceScreen and the findAndBind lookups below, or
        // none of them would find a preference.
        addPreferencesFromResource(XmlResourceIds.data_modifier_preferences);

        Intent intent = getIntent();
        // Both flags default to false when the starting intent lacks the extra.
        this.isNew = intent.getBooleanExtra("DM_PARAM_IS_NEW", false);
        this.canDelete = intent.getBooleanExtra("DM_PARAM_CAN_DELETE", false);

        PreferenceScreen preferenceScreen = getPreferenceScreen();

        // findAndBind returns null for a key missing from the XML, so each block below checks for
        // null before setting a dependency.
        this.enabledPreference =
                (CheckBoxPreference) findAndBind(preferenceScreen, "BARCODEKBD.DM_ENABLED", this);

        {
            this.namePreference =
                    (EditTextPreference) findAndBind(preferenceScreen, "BARCODEKBD.DM_NAME", this);
            if (namePreference != null)
            {
                // setDependency disables this preference while the named preference is unchecked,
                // so every setting found here greys out, directly or through a chain, when
                // DM_ENABLED is off.
                namePreference.setDependency("BARCODEKBD.DM_ENABLED");
            }
        }

        {
            this.appPreference = (EditAppPreference) findAndBind(preferenceScreen, "BARCODEKBD.DM_APP", this);
            if (appPreference != null)
            {
                appPreference.setDependency("BARCODEKBD.DM_ENABLED");

                // The target app can only be changed when the caller allowed deletion.
                appPreference.setEnabled(canDelete);
            }
        }

        {
            this.rulePreference =
                    (EditRulePreference) findAndBind(preferenceScreen, "BARCODEKBD.DM_SIM_RULE", this);
            if (rulePreference != null)
            {
                rulePreference.setDependency("BARCODEKBD.DM_ENABLED");
            }
        }

        {
            this.keystrokePreference =
                    (CheckBoxPreference) findAndBind(preferenceScreen, "BARCODEKBD.DM_SIM_KEYSTROKE", this);
            if (keystrokePreference != null)
            {
                keystrokePreference.setDependency("BARCODEKBD.DM_ENABLED");
            }
        }
        {
            this.escapeKeyPreference =
                    (CheckBoxPreference) findAndBind(preferenceScreen, "BARCODEKBD.DM_SIM_ESCAPEKEY", this);
            if (escapeKeyPreference != null)
            {
                // This chain is two levels deep: the escape-key option follows the keystroke
                // option, which in turn follows DM_ENABLED.
                escapeKeyPreference.setDependency("BARCODEKBD.DM_SIM_KEYSTROKE");
            }
        }

        {
            this.layoutPreference =
                    (ListPreference) findAndBind(preferenceScreen, "BARCODEKBD.DM_KBD_LAYOUT", this);
            if (layoutPreference != null)
            {
                layoutPreference.setDependency("BARCODEKBD.DM_ENABLED");
            }
        }
        {
            this.shiftPreference =
                    (CheckBoxPreference) findAndBind(preferenceScreen, "BARCODEKBD.DM_KBD_SHIFT", this);
            if (shiftPreference != null)
            {
                shiftPreference.setDependency("BARCODEKBD.DM_ENABLED");
            }
        }
        {
            this.autoscanEnabledPreference =
                    (CheckBoxPreference) findAndBind(preferenceScreen, "BARCODEKBD.DM_AUTOSCAN_ENABLED",
                            this);
            if (autoscanEnabledPreference != null)
            {
                autoscanEnabledPreference.setDependency("BARCODEKBD.DM_ENABLED");
            }
        }
        {
            this.autoscanTypePreference =
                    (ListPreference) findAndBind(preferenceScreen, "BARCODEKBD.DM_AUTOSCAN_TYPE", this);
            if (autoscanTypePreference != null)
            {
                // The autoscan type and text follow the autoscan switch rather than DM_ENABLED
                // directly.
                autoscanTypePreference.setDependency("BARCODEKBD.DM_AUTOSCAN_ENABLED");
            }
        }
        {
            this.autoscanTextPreference =
                    (EditTextPreferenceExt) findAndBind(preferenceScreen, "BARCODEKBD.DM_AUTOSCAN_TEXT",
                            this);
            if (autoscanTextPreference != null)
            {
                autoscanTextPreference.setDependency("BARCODEKBD.DM_AUTOSCAN_ENABLED");
            }
        }

        // Unlike the blocks above, this line dereferences appPreference without a null check, so
        // the XML must contain the DM_APP preference.
        this.hasApps = (!this.appPreference.getPackageName().isEmpty());

        getPreferenceManager();

        // initialize the summaries with the stored values
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        // Summaries are seeded by calling onPreferenceChange directly with the stored values from
        // the default shared preferences. Its return value is ignored, but the same validation
        // runs, so an empty stored name, rule or autoscan text shows its error toast and leaves
        // that summary unset.
        if (this.namePreference != null)
            onPreferenceChange(this.namePreference, p.getString("BARCODEKBD.DM_NAME", null));
        if (this.rulePreference != null)
            onPreferenceChange(this.rulePreference, p.getString("BARCODEKBD.DM_SIM_RULE", null));
        if (this.layoutPreference != null)
            onPreferenceChange(this.layoutPreference, p.getString("BARCODEKBD.DM_KBD_LAYOUT", null));
        if (this.autoscanTypePreference != null)
            onPreferenceChange(this.autoscanTypePreference,
                    p.getString("BARCODEKBD.DM_AUTOSCAN_TYPE", null));
        if (this.autoscanTextPreference != null)
            onPreferenceChange(this.autoscanTextPreference,
                    p.getString("BARCODEKBD.DM_AUTOSCAN_TEXT", null));

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent and installed with setListFooter at the end of onCreate, below
        // the preference list.
        View footer = inflater.inflate(LayoutResourceIds.data_modifier_footer, null);

        Button footerDeleteButton = (Button) footer.findViewById(IdRes.footer_delete);
        Button footerCloseButton = (Button) footer.findViewById(IdRes.footer_close);

        footerCloseButton.setOnClickListener(new CloseClickListener(this));

        // For a new modifier the delete button reads as discard; the same listener serves both
        // labels.
        if (this.isNew)
            footerDeleteButton.setText(StringRes.dm_button_discard);
        else
            footerDeleteButton.setText(StringRes.dm_button_delete);

        footerDeleteButton.setOnClickListener(new NewModifierClickListener(this));
        // When canDelete is false the button stays disabled, for new and existing modifiers alike.
        footerDeleteButton.setEnabled(this.canDelete);

        setListFooter(footer);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Both confirmation dialogs use AppInfo's device id string as their title.
        String title = AppInfo.getInstance().getDeviceId();

        Dialog dialog;
        // With the managed-dialog API this runs once per id, and the activity reuses the created
        // dialog for later showDialog calls with that id.
        switch (id)
        {
            // OK runs ConfirmFinishListener, while cancel has no listener and only closes the
            // dialog.
            case 1: // confirm deletion
                dialog =
                        new AlertDialog.Builder(this).setTitle(title).setCancelable(true)
                                .setMessage(getString(StringRes.dm_confirm_delete))
                                .setPositiveButton(android.R.string.ok, new ConfirmFinishListener(this))
                                .setNegativeButton(android.R.string.cancel, null).create();
                break;

            // Id 2 is the dialog requested by onKeyDown; yes runs DismissFinishListener and no
            // only closes it.
            case 2: // confirm discarding a new modifier
                dialog =
                        new AlertDialog.Builder(this).setTitle(title).setCancelable(true)
                                .setMessage(getString(StringRes.dm_confirm_discard))
                                .setPositiveButton(android.R.string.yes, new DismissFinishListener(this))
                                .setNegativeButton(android.R.string.no, null).create();
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // A back press on a new modifier opens the discard confirmation and returns true
                // to consume the key; for an existing modifier control leaves the switch and
                // reaches the default handling.
                if (this.isNew)
                {
                    showDialog(2);
                    return true;
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    private static Preference findAndBind(PreferenceScreen groupPreference, String key,
            Preference.OnPreferenceChangeListener onChange)
    {
        // Returns null when the key is not found under the screen; the listener is attached only
        // to a preference that exists.
        Preference preference = groupPreference.findPreference(key);
        if (preference != null)
        {
            preference.setOnPreferenceChangeListener(onChange);
        }

        return preference;
    }

    private boolean validateNonEmpty(Object value)
    {
        // A non-String value throws ClassCastException here. Null and "" both show the empty-value
        // toast and return false.
        String valueStr = (String) value;
        boolean result = ((valueStr != null) && (!valueStr.isEmpty()));
        if (!result)
            Toast.makeText(this, getString(StringRes.dm_error_empty_value), Toast.LENGTH_SHORT).show();

        return result;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value)
    {
        // Returning false tells the preference framework to drop the new value, so the stored
        // setting and the widget keep their old state. Preferences without a branch here are
        // always accepted.
        boolean result = true;

        if (preference == this.enabledPreference)
        {
            // hasApps is kept current by the appPreference branch below, so the check sees the
            // last chosen package rather than only the one present at startup.
            if ((!hasApps) && (this.enabledPreference.isChecked()))
            {
                Toast.makeText(this, getString(StringRes.dm_error_no_app), Toast.LENGTH_SHORT).show();
                result = false;
            }
        }
        else if (preference == this.namePreference)
        {
            result = validateNonEmpty(value);
            if (result)
                preference.setSummary((String) value);
        }
        else if (preference == this.appPreference)
        {
            // Only tracks whether a package is chosen; the change itself is never rejected. An
            // empty string sets hasApps to false.
            this.hasApps = !((String) value).isEmpty();
        }
        else if (preference == this.rulePreference)
        {
            result = validateNonEmpty(value);
            if (result)
            {
                // A non-empty rule must also parse to ParseResult.OK. Otherwise it is rejected
                // with a toast, and the summary keeps its old text.
                KeyScript script = KeyScript.fromString((String) value);

                // The rule is parsed here only to check its status; the parsed script is not kept.
                boolean isValid = (script.getStatus() == ParseResult.OK);
                if (!isValid)
                    Toast.makeText(this, getString(StringRes.dm_error_invalid_rule), Toast.LENGTH_SHORT).show();

                result = isValid;
            }

            if (result)
                preference.setSummary((String) value);
        }
        else if (preference == this.layoutPreference)
        {
            // A null or unrecognised value falls back to Alphabetic, so the summary shows its
            // label; the change itself is always accepted.
            CharacterSet layout = parseKeyboardLayout(
                    (value != null) ? value.toString() : null, CharacterSet.Alphabetic);

            // The resource array must hold the Alphabetic, Numeric and Symbols labels at indices
            // 0, 1 and 2; a shorter array makes the index throw.
            String[] v = getResources().getStringArray(ArrayResourceIds.dm_keyboard_layouts);
            switch (layout)
            {
                case Alphabetic:
                    preference.setSummary(v[0]);
                    break;
                case Numeric:
                    preference.setSummary(v[1]);
                    break;

                case Symbols:
                    preference.setSummary(v[2]);
                    break;

                default:
                    preference.setSummary("---");
            }
        }
        else if (preference == this.autoscanTypePreference)
        {
            // Same scheme as the layout: null or unknown text shows the HintAndText label, and the
            // change is accepted.
            final HintMode displayMode = parseAutoscanType(
                    (value != null) ? value.toString() : null, HintMode.HintAndText);

            // Labels are expected at indices 0 to 2 for HintAndText, Hint and Text.
            String[] v = getResources().getStringArray(ArrayResourceIds.dm_autoscan_types);
            switch (displayMode)
            {
                case HintAndText:
                    preference.setSummary(v[0]);
                    break;

                case Hint:
                    preference.setSummary(v[1]);
                    break;

                case Text:
                    preference.setSummary(v[2]);
                    break;

                default:
                    preference.setSummary("---");
            }
        }
        else if (preference == this.autoscanTextPreference)
        {
            // The autoscan text must not be empty; its summary shows the accepted text.
            result = validateNonEmpty(value);
            if (result)
                preference.setSummary((String) value);
        }

        return result;
    }

    private EditTextPreference namePreference;
    private EditAppPreference appPreference;
    private CheckBoxPreference enabledPreference;
    private CheckBoxPreference shiftPreference;
    private EditTextPreferenceExt autoscanTextPreference;
    private EditRulePreference rulePreference;
    /**
     * Set from the intent extra; decides the footer label and whether back asks to discard.
     */
    boolean isNew;
    /**
     * True while the app preference holds a non-empty package; set in onCreate and updated on
     * every app change.
     */
    private boolean hasApps;
    private ListPreference autoscanTypePreference;
    private CheckBoxPreference keystrokePreference;
    private ListPreference layoutPreference;
    private CheckBoxPreference autoscanEnabledPreference;

    private CheckBoxPreference escapeKeyPreference;
    /**
     * Set from the intent extra; enables the footer delete button and the app preference.
     */
    private boolean canDelete;
}
