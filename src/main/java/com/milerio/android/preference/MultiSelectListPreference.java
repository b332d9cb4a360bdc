package com.milerio.android.preference;

import android.content.SharedPreferences;

import com.milerio.android.util.ParseUtils;

import java.util.Set;

/**
 * The legacy storage of a string set as one string, values separated by a separator that no
 * value holds.
 */
final class MultiSelectListPreference {

	private static final String SEPARATOR = "\u0001;";

	private MultiSelectListPreference() {
	}

	/**
	 * @return the values stored under the key, null when the key is absent
	 */
	static Set<String> getValues(SharedPreferences preferences, String key) {
		String joined = preferences.getString(key, null);
		if (joined == null) {
			return null;
		}
		Set<String> values = ParseUtils.splitToSet(joined, SEPARATOR);
		// An empty string stands for the empty set.
		values.remove("");
		return values;
	}

	static String joinValues(Set<String> values) {
		return values == null ? null : ParseUtils.joinSet(values, SEPARATOR);
	}
}
