/*
 * Holds shared preference key strings, each made by prefixing a short name with "COMMON_", in a
 * filter that registers no fields. Its constructor uses the single-name base constructor with a
 * null name, so no version field is added, the version field name stays "<not set>" and the
 * current version stays -1.
 */
package com.milerio.android.preference;

public final class CommonPreferenceKeys extends AbstractPreferenceFilter {

	/**
	 * Built from the same name as VERSION, so both hold "COMMON_VERSION".
	 */
	private static final String VERSION_KEY;
	public static final String ABOUT;
	public static final String LICENSE;
	public static final String MANUAL;
	public static final String NEWS;
	public static final String VERSION;
	public static final String VIDEOS;
	public static final String WELCOME;
	public static final String SYSTEMID;
	public static final String PASSWORD;
	public static final String PRIVACY_POLICY;
	public static final String PERMISSIONS;
	public static final String PREFERENCES_IMPORT;
	public static final String PREFERENCES_EXPORT;

	static {
		VERSION_KEY = commonKey("VERSION");
		ABOUT = commonKey("ABOUT");
		LICENSE = commonKey("LICENSE");
		MANUAL = commonKey("MANUAL");
		NEWS = commonKey("NEWS");
		VERSION = commonKey("VERSION");
		VIDEOS = commonKey("VIDEOS");
		WELCOME = commonKey("WELCOME");
		SYSTEMID = commonKey("SYSTEMID");
		PASSWORD = commonKey("PASSWORD");
		PRIVACY_POLICY = commonKey("PRIVACY_POLICY");
		PERMISSIONS = commonKey("PERMISSIONS");
		PREFERENCES_IMPORT = commonKey("PREFERENCES_IMPORT");
		PREFERENCES_EXPORT = commonKey("PREFERENCES_EXPORT");
	}

	private static String commonKey(String sKey) {
		return "COMMON_" + sKey;
	}

	protected CommonPreferenceKeys() {
		super(null);
	}

}
