package com.milerio.android.preference;

/**
 * Raised when preferences cannot be registered, converted, exported or imported.
 * <p>
 * Unchecked: some callers catch it around calls that only may raise it (LegacyGetBluePreferences,
 * PreferencesFilterKeyboard), while fromInternalToFile declares no throws.
 */
public final class BackupException extends RuntimeException {

	public BackupException(final String message) {
		super(message);
	}

	/**
	 * A value of a field that cannot be converted.
	 */
	public BackupException(final String name, final String value, final Throwable cause) {
		super("Invalid value '" + value + "' of preference '" + name + "'.", cause);
	}
}
