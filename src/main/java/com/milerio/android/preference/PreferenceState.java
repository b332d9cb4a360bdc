package com.milerio.android.preference;

/**
 * The states of a PreferenceStore: nothing in progress, reading a file or writing one.
 */
final class PreferenceState {

	static final int UNKNOWN = 1;
	static final int READING = 2;
	static final int WRITING = 3;
	private static final int[] VALUES = new int[] { UNKNOWN, READING, WRITING };

	private PreferenceState() {
	}

	static int[] getValues() {
		return VALUES.clone();
	}
}
