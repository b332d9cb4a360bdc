/*
 * Activity for a device's data assembly settings: a master checkbox, size, timeout and delimiter
 * options each with its own enabling checkbox, and whether the delimiter is included.
 * initPreferences wires a dependency chain so that sub-options are disabled while their enabling
 * checkbox is off. onPreferenceChange validates values, updates summaries and stores each change
 * under the device key from the launching Intent. bindPreferenceValues replays the three stored
 * text values to fill their summaries. onBackPressed corrects an assembly setting left on with no
 * sub-option enabled.
 */
package com.milerio.stdio.android.preference.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.milerio.android.resources2.PreferenceResourceIds;
import com.milerio.stdio.android.preference.PreferenceSummaries;
import com.milerio.stdio.android.preference.StdIoPreferences;

/**
 * Data preferences for all device types.
 */
public class DataPreferences extends PreferenceActivitySkeleton implements Preference.OnPreferenceChangeListener {

	private String deviceKey;

	private CheckBoxPreference assemblyEnabledPreference;
	private CheckBoxPreference sizeEnabledPreference;
	private EditTextPreference sizePreference;
	private CheckBoxPreference timeoutEnabledPreference;
	private EditTextPreference timeoutPreference;
	private CheckBoxPreference delimiterEnabledPreference;
	private EditTextPreference delimiterPreference;
	private CheckBoxPreference includeDelimiterPreference;

	/**
	 * {@inheritDoc}
	 *
	 * @see com.milerio.stdio.android.preference.activity.PreferenceActivitySkeleton#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		final Intent intent = getIntent();
		// Read before super.onCreate; every saveValue call stores under this key.
		deviceKey = intent.getStringExtra("PARAM_DEVICE_KEY");

		super.onCreate(savedInstanceState);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see android.preference.PreferenceActivity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// consistency check: - assemble enabled - all sub-options disabled
		if (assemblyEnabledPreference.isChecked()) {
			// If assembly is on but size, timeout and delimiter are all off, assembly is switched
			// off both on screen and in storage before leaving. This way, leaving through Back
			// does not keep assembly enabled with nothing selected.
			if (!sizeEnabledPreference.isChecked() && !timeoutEnabledPreference.isChecked()
					&& !delimiterEnabledPreference.isChecked()) {
				assemblyEnabledPreference.setChecked(false);
				saveValue(assemblyEnabledPreference.getKey(), Boolean.FALSE);
			}
		}

		super.onBackPressed();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.milerio.stdio.android.preference.activity.PreferenceActivitySkeleton#loadPreferencesResource()
	 */
	@Override
	protected final void loadPreferencesResource() {
		addPreferencesFromResource(PreferenceResourceIds.data);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.milerio.stdio.android.preference.activity.PreferenceActivitySkeleton#initPreferences(android.os.Bundle,
	 *      android.preference.PreferenceScreen)
	 */
	@Override
	protected final void initPreferences(Bundle savedInstanceState, PreferenceScreen preferenceScreen) {
		// Each preference is looked up by key with this activity passed as its listener. A null
		// result leaves that field null and skips its dependency setup.
		assemblyEnabledPreference = (CheckBoxPreference) findAndBindPreference(preferenceScreen,
				"STDIO.DATA_ASSEMBLY_ENABLED", this, null);

		sizeEnabledPreference = (CheckBoxPreference) findAndBindPreference(preferenceScreen,
				"STDIO.DATA_SIZE_ENABLED", this, null);
		if (sizeEnabledPreference != null) {
			// The three enabling checkboxes depend on assembly, and each value depends on its own
			// checkbox, so turning assembly off disables everything below it.
			sizeEnabledPreference.setDependency("STDIO.DATA_ASSEMBLY_ENABLED");
		}

		sizePreference = (EditTextPreference) findAndBindPreference(preferenceScreen, "STDIO.DATA_SIZE", this,
				null);
		if (sizePreference != null) {
			sizePreference.setDependency("STDIO.DATA_SIZE_ENABLED");
		}

		timeoutEnabledPreference = (CheckBoxPreference) findAndBindPreference(preferenceScreen,
				"STDIO.DATA_TIMEOUT_ENABLED", this, null);
		if (timeoutEnabledPreference != null) {
			timeoutEnabledPreference.setDependency("STDIO.DATA_ASSEMBLY_ENABLED");
		}

		timeoutPreference = (EditTextPreference) findAndBindPreference(preferenceScreen,
				"STDIO.DATA_TIMEOUT", this, null);
		if (timeoutPreference != null) {
			timeoutPreference.setDependency("STDIO.DATA_TIMEOUT_ENABLED");
		}

		delimiterEnabledPreference = (CheckBoxPreference) findAndBindPreference(preferenceScreen,
				"STDIO.DATA_DELIMITER_ENABLED", this, null);
		if (delimiterEnabledPreference != null) {
			delimiterEnabledPreference.setDependency("STDIO.DATA_ASSEMBLY_ENABLED");
		}

		delimiterPreference = (EditTextPreference) findAndBindPreference(preferenceScreen,
				"STDIO.DATA_DELIMITER", this, null);
		if (delimiterPreference != null) {
			delimiterPreference.setDependency("STDIO.DATA_DELIMITER_ENABLED");
		}

		includeDelimiterPreference = (CheckBoxPreference) findAndBindPreference(preferenceScreen,
				"STDIO.DATA_INCLUDE_DELIMITER", this, null);
		if (includeDelimiterPreference != null) {
			// The delimiter text and the include-delimiter flag both depend on the delimiter
			// checkbox.
			includeDelimiterPreference.setDependency("STDIO.DATA_DELIMITER_ENABLED");
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.milerio.stdio.android.preference.activity.PreferenceActivitySkeleton#bindPreferenceValues()
	 */
	@Override
	protected final void bindPreferenceValues() {
		getPreferenceManager();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Only the size, timeout and delimiter texts are replayed to set their summaries; checkbox
		// states are not passed through here.
		if (sizePreference != null) {
			onPreferenceChange(sizePreference, prefs.getString("STDIO.DATA_SIZE", null));
		}
		if (timeoutPreference != null) {
			onPreferenceChange(timeoutPreference, prefs.getString("STDIO.DATA_TIMEOUT", null));
		}
		if (delimiterPreference != null) {
			onPreferenceChange(delimiterPreference, prefs.getString("STDIO.DATA_DELIMITER", null));
		}
	}

	/**
	 * Save a setting value.
	 * 
	 * @param key
	 *            Setting key/
	 * @param newValue
	 *            New value.
	 */
	private void saveValue(String key, Object newValue) {
		// save setting
		getPreferenceManager();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Writes the value into the default shared preferences for this screen's deviceKey.
		StdIoPreferences.saveDeviceSetting(prefs, deviceKey, key, newValue);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference,
	 *      java.lang.Object)
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// ok starts true, so checkbox changes are always saved and accepted. Only the three text
		// values are validated, and a false result rejects the edit, leaving the summary and
		// stored value unchanged.
		boolean ok = true;
		if (preference == assemblyEnabledPreference) {
			saveValue(preference.getKey(), newValue);
		} else if (preference == sizeEnabledPreference) {
			saveValue(preference.getKey(), newValue);
		} else if (preference == sizePreference) {
			// The size must be at least 1 and is shown through formatCount; for example, "64"
			// fills countFormat.
			ok = validateIntRange(newValue, 1, Integer.MAX_VALUE);
			if (ok) {
				preference.setSummary(PreferenceSummaries.formatCount(this, (String) newValue));
				saveValue(preference.getKey(), newValue);
			}
		} else if (preference == timeoutEnabledPreference) {
			saveValue(preference.getKey(), newValue);
		} else if (preference == timeoutPreference) {
			// The timeout accepts 0 and above and is shown through formatDelay.
			ok = validateIntRange(newValue, 0, Integer.MAX_VALUE);
			if (ok) {
				preference.setSummary(PreferenceSummaries.formatDelay(this, (String) newValue));
				saveValue(preference.getKey(), newValue);
			}
		} else if (preference == delimiterEnabledPreference) {
			saveValue(preference.getKey(), newValue);
		} else if (preference == delimiterPreference) {
			// Any non-blank delimiter is accepted and shown exactly as entered.
			ok = validateNotBlank(newValue);
			if (ok) {
				preference.setSummary((String) newValue);
				saveValue(preference.getKey(), newValue);
			}
		} else if (preference == includeDelimiterPreference) {
			saveValue(preference.getKey(), newValue);
		}
		return ok;
	}
}
