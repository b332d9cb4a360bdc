/*
 * Maps a PreferenceState value minus one to a case number: 1 for WRITING, 2 for READING, otherwise
 * 0.
 */
package com.milerio.android.preference;

final class PreferenceModeMap {
	static final int[] STATES = new int[PreferenceState.getValues().length];
	static {
		try {
			STATES[PreferenceState.WRITING - 1] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			STATES[PreferenceState.READING - 1] = 2;
		} catch (NoSuchFieldError e) {
		}
	}
}
