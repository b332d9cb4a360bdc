/*
 * Preference screen for a Bluetooth server device that adds an editable service name to the
 * settings handled by DevicePreferences. onPreferenceChange sets both the name's summary and its
 * stored value. It also runs once at binding time with the value read from the default shared
 * preferences.
 */
package com.milerio.stdio.android.preference.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.milerio.android.resources2.PreferenceResourceIds;

/**
 * Preferences for Bluetooth Server devices.
 */
public class BluetoothServerPreferences extends DevicePreferences {

	private EditTextPreference serviceNamePreference;

	/**
	 * {@inheritDoc}
	 *
	 * @see com.milerio.stdio.android.preference.activity.PreferenceActivitySkeleton#loadPreferencesResource()
	 */
	@Override
	protected final void loadPreferencesResource() {
		addPreferencesFromResource(PreferenceResourceIds.bluetoothServer);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.milerio.stdio.android.preference.activity.DevicePreferences#initPreferences(android.os.Bundle,
	 *      android.preference.PreferenceScreen)
	 */
	@Override
	protected final void initPreferences(Bundle savedInstanceState, PreferenceScreen preferenceScreen) {
		super.initPreferences(savedInstanceState, preferenceScreen);

		serviceNamePreference = (EditTextPreference) findAndBindPreference(preferenceScreen,
				"STDIO.SERVICE_NAME", this, null);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.milerio.stdio.android.preference.activity.DevicePreferences#bindPreferenceValues()
	 */
	@Override
	protected final void bindPreferenceValues() {
		super.bindPreferenceValues();

		getPreferenceManager();
		final SharedPreferences stdIoPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (serviceNamePreference != null) {
			// Replaying the stored name shows it as the summary when the screen opens; a missing
			// stored name gives a null summary.
			onPreferenceChange(serviceNamePreference, stdIoPrefs.getString("STDIO.SERVICE_NAME", null));
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference,
	 *      java.lang.Object)
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == serviceNamePreference) {
			// Any text is accepted: the summary shows the new name and the name is saved under the
			// preference's key before returning true. Other preferences go to DevicePreferences.
			preference.setSummary((String) newValue);
			saveValue(preference.getKey(), newValue);
			return true;
		}
		return super.onPreferenceChange(preference, newValue);
	}
}
