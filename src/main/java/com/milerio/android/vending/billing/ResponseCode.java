package com.milerio.android.vending.billing;

/**
 * Results of a license check ({@link LicenseResult#getResult()}), then the billing responses of
 * the activity's lookup tables. The values start at 1.
 */
public final class ResponseCode {

	public static final int NONE = 1;
	public static final int VALID = 2;
	public static final int GRACE_PERIOD = 3;
	public static final int EXPIRED = 4;
	public static final int ACTIVATION_REQUIRED = 5;
	public static final int PENDING = 6;
	public static final int INVALID = 7;
	public static final int FAILED = 8;
	public static final int CANCELED = 9;
	public static final int UNAVAILABLE = 10;
	public static final int ALREADY_OWNED = 11;
	public static final int NOT_OWNED = 12;
	public static final int ERROR = 13;
	public static final int OK = 14;

	private ResponseCode() {
	}

	public static int[] values() {
		return new int[] { NONE, VALID, GRACE_PERIOD, EXPIRED, ACTIVATION_REQUIRED, PENDING, INVALID,
				FAILED, CANCELED, UNAVAILABLE, ALREADY_OWNED, NOT_OWNED, ERROR, OK };
	}
}
