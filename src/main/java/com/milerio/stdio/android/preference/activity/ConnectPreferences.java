/*
 * Activity for one device's connection settings: connect attempts, timeout and delay, plus
 * reconnect options. The device key and type come from the launching Intent in onCreate. The type
 * decides which preferences are enabled or removed, and the key is where saveValue stores each
 * change through StdIoPreferences. onPreferenceChange validates numeric input, updates the summary
 * and saves. bindPreferenceValues runs the stored values through that same method so summaries
 * appear when the screen opens.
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
import com.milerio.android.resources2.StringResourceIds;
import com.milerio.stdio.android.preference.PreferenceSummaries;
import com.milerio.stdio.android.preference.StdIoPreferences;
import com.milerio.stdio.connection.DataSourceType;

/**
 * Connect settings for all device types.
 */
public class ConnectPreferences extends PreferenceActivitySkeleton implements Preference.OnPreferenceChangeListener {

	private String deviceKey;
	private DataSourceType deviceType;

	private EditTextPreference attemptsPreference;
	private EditTextPreference timeoutPreference;
	private EditTextPreference delayPreference;

	private Preference reconnectCategory;
	private CheckBoxPreference reconnectEnabledPreference;
	private EditTextPreference reconnectAttemptsPreference;
	private EditTextPreference reconnectDelayPreference;

	/**
	 * {@inheritDoc}
	 *
	 * @see com.milerio.stdio.android.preference.activity.PreferenceActivitySkeleton#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		final Intent intent = getIntent();
		// Both extras are read before super.onCreate. deviceType is read by initPreferences, and
		// deviceKey by every saveValue call.
		deviceKey = intent.getStringExtra("PARAM_DEVICE_KEY");
		// A missing type extra defaults to ordinal 0, the first DataSourceType constant; an
		// ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
		int deviceTypeOrdinal = intent.getIntExtra("PARAM_DEVICE_TYPE", 0);
		deviceType = DataSourceType.values()[deviceTypeOrdinal];

		super.onCreate(savedInstanceState);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.milerio.stdio.android.preference.activity.PreferenceActivitySkeleton#loadPreferencesResource()
	 */
	@Override
	protected final void loadPreferencesResource() {
		addPreferencesFromResource(PreferenceResourceIds.connect);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.milerio.stdio.android.preference.activity.PreferenceActivitySkeleton#initPreferences(android.os.Bundle,
	 *      android.preference.PreferenceScreen)
	 */
	@Override
	protected final void initPreferences(Bundle savedInstanceState, PreferenceScreen preferenceScreen) {
		attemptsPreference = (EditTextPreference) findAndBindPreference(preferenceScreen,
				"STDIO.CONNECT_ATTEMPTS", this, null);

		timeoutPreference = (EditTextPreference) findAndBindPreference(preferenceScreen,
				"STDIO.CONNECT_TIMEOUT", this, null);
		if (timeoutPreference != null) {
			// The connect timeout is editable only for TCP client devices; for every other type it
			// stays on screen but disabled.
			timeoutPreference.setEnabled(deviceType == DataSourceType.TCP_CLIENT);
		}

		delayPreference = (EditTextPreference) findAndBindPreference(preferenceScreen, "STDIO.CONNECT_DELAY",
				this, null);

		reconnectCategory = getPreferenceScreen().findPreference("CATEGORY_RECONNECT");
		// Server types have no reconnect section, so the whole category is removed from the
		// screen.
		if (reconnectCategory != null && deviceType.isServer()) {
			getPreferenceScreen().removePreference(reconnectCategory);
		}

		reconnectEnabledPreference = (CheckBoxPreference) findAndBindPreference(preferenceScreen,
				"STDIO.RECONNECT_ENABLED", this, null);

		reconnectAttemptsPreference = (EditTextPreference) findAndBindPreference(preferenceScreen,
				"STDIO.RECONNECT_ATTEMPTS", this, null);
		if (reconnectAttemptsPreference != null) {
			// Android disables these dependent preferences while the reconnect checkbox is
			// unchecked.
			reconnectAttemptsPreference.setDependency("STDIO.RECONNECT_ENABLED");
		}

		reconnectDelayPreference = (EditTextPreference) findAndBindPreference(preferenceScreen,
				"STDIO.RECONNECT_DELAY", this, null);
		if (reconnectDelayPreference != null) {
			reconnectDelayPreference.setDependency("STDIO.RECONNECT_ENABLED");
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
		// Each stored text value is fed through onPreferenceChange so its summary is formatted;
		// the reconnect checkbox is not replayed here.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (attemptsPreference != null) {
			onPreferenceChange(attemptsPreference, prefs.getString("STDIO.CONNECT_ATTEMPTS", null));
		}

		if (timeoutPreference != null) {
			onPreferenceChange(timeoutPreference, prefs.getString("STDIO.CONNECT_TIMEOUT", null));
		}

		if (delayPreference != null) {
			onPreferenceChange(delayPreference, prefs.getString("STDIO.CONNECT_DELAY", null));
		}

		if (reconnectAttemptsPreference != null) {
			onPreferenceChange(reconnectAttemptsPreference, prefs.getString("STDIO.RECONNECT_ATTEMPTS", null));
		}

		if (reconnectDelayPreference != null) {
			onPreferenceChange(reconnectDelayPreference, prefs.getString("STDIO.RECONNECT_DELAY", null));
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
		// Stores the change in the default shared preferences for this screen's deviceKey.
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
		// ok starts true, so the reconnect checkbox and unmatched preferences are accepted. A
		// false result makes Android reject the edit, and the summary and stored value are then
		// left unchanged.
		boolean ok = true;

		if (preference == attemptsPreference) {
			// At least one attempt is required, while timeout and delay accept 0.
			ok = validateIntRange(newValue, 1, Integer.MAX_VALUE);
			if (ok) {
				preference.setSummary((String) newValue);
				saveValue(preference.getKey(), newValue);
			}
		} else if (preference == timeoutPreference) {
			ok = validateIntRange(newValue, 0, Integer.MAX_VALUE);
			if (ok) {
				final String v = (String) newValue;
				// Exactly "0" shows the no-timeout text; any other value, for example "30", is
				// shown through delayFormat.
				preference.setSummary(v.equals("0") ? String.format(getString(StringResourceIds.noTimeout))
						: String.format(getString(StringResourceIds.delayFormat), v));
				saveValue(preference.getKey(), newValue);
			}
		} else if (preference == delayPreference) {
			ok = validateIntRange(newValue, 0, Integer.MAX_VALUE);
			if (ok) {
				preference.setSummary(PreferenceSummaries.formatDelay(this, (String) newValue));
				saveValue(preference.getKey(), newValue);
			}
		}

		// The reconnect preferences are checked in a second chain, separate from the three connect
		// preferences above, so ok may be set by either chain.
		if (preference == reconnectEnabledPreference) {
			saveValue(preference.getKey(), newValue);
		} else if (preference == reconnectAttemptsPreference) {
			ok = validateIntRange(newValue, 1, Integer.MAX_VALUE);
			if (ok) {
				preference.setSummary((String) newValue);
				saveValue(preference.getKey(), newValue);
			}
		} else if (preference == reconnectDelayPreference) {
			ok = validateIntRange(newValue, 0, Integer.MAX_VALUE);
			if (ok) {
				preference.setSummary(PreferenceSummaries.formatDelay(this, (String) newValue));
				saveValue(preference.getKey(), newValue);
			}
		}

		return ok;
	}
}
