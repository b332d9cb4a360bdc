package com.milerio.android.license;

/**
 * License states, as {@link LicenseInfo#stateOf(long)} gives them. The values start at 1, since
 * the switch maps index by value less one. The other names are the same states as seen by the
 * settings and the scanner: an expiring license is past its date but still usable, a pending one
 * is being validated, and an unlicensed or demo one is invalid.
 */
public final class LicenseType {

	public static final int VALID = 1;
	public static final int VALIDATING = 2;
	public static final int INVALID = 3;
	public static final int EXPIRED = 4;

	public static final int EXPIRING = EXPIRED;
	public static final int PENDING = VALIDATING;
	public static final int UNLICENSED = INVALID;
	public static final int DEMO = INVALID;

	private LicenseType() {
	}

	public static int[] values() {
		return new int[] { VALID, VALIDATING, INVALID, EXPIRED };
	}
}
