/*
 * Receives the preference and new value after each accepted settings change.
 */
package com.milerio.zxing.client.android;

import android.preference.Preference;

public abstract interface PreferenceChangeCallback {
	public void onPreferenceValueChanged(Preference preference, Object value);
}
