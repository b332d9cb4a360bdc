/*
 * Preference screen for a Bluetooth client device that adds a device picker and an
 * insecure-connection checkbox to the settings handled by DevicePreferences. initPreferences looks
 * up both with this activity as their change listener, and their changes are stored through
 * saveValue. When values are bound, the stored device value is replayed through
 * onPreferenceChange.
 */
package com.milerio.stdio.android.preference.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.milerio.android.resources2.PreferenceResourceIds;
import com.milerio.stdio.android.preference.BluetoothDevicePreference;

/**
 * Preferences for Bluetooth Client devices.
 */
public class BluetoothClientPreferences extends DevicePreferences implements Preference.OnPreferenceChangeListener {

	private BluetoothDevicePreference devicePreference;
	private CheckBoxPreference insecurePreference;

	@Override
	public void onResume() {
		super.onResume();
		// refresh the device list if the list popup dialog is still visible
		if (devicePreference.getDialog() != null) {
			devicePreference.refreshDeviceList();
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.milerio.stdio.android.preference.activity.PreferenceActivitySkeleton#loadPreferencesResource()
	 */
	@Override
	protected final void loadPreferencesResource() {
		addPreferencesFromResource(PreferenceResourceIds.bluetoothClient);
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

		devicePreference = (BluetoothDevicePreference) findAndBindPreference(preferenceScreen,
				"STDIO.BLUETOOTH_DEVICE", this, null);
		insecurePreference = (CheckBoxPreference) findAndBindPreference(preferenceScreen,
				"STDIO.RFCOMM_INSECURE", this, null);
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
		// The stored device entry is read from the default shared preferences and passed through
		// onPreferenceChange, which saves it again via saveValue.
		final SharedPreferences stdIoPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (devicePreference != null) {
			onPreferenceChange(devicePreference,
					stdIoPrefs.getString("STDIO.BLUETOOTH_DEVICE", null));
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
		// Both Bluetooth entries are accepted unchanged and saved under their own key; any other
		// preference is passed to DevicePreferences.
		if (preference == devicePreference) {
			saveValue(preference.getKey(), newValue);
			return true;
		} else if (preference == insecurePreference) {
			saveValue(preference.getKey(), newValue);
			return true;
		}
		return super.onPreferenceChange(preference, newValue);
	}
}
