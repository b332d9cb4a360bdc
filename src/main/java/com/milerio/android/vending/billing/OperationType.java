package com.milerio.android.vending.billing;

/**
 * Sources of a license result ({@link LicenseResult#getStatus()}), then the billing operations of
 * the activity's lookup tables. The values start at 1.
 */
public final class OperationType {

	public static final int NONE = 1;
	public static final int ACTIVATION_LICENSE = 2;
	public static final int FILE_LICENSE = 3;
	public static final int MOAS_LICENSE = 4;
	public static final int QUERY = 5;
	public static final int PURCHASE = 6;
	public static final int CONSUME = 7;

	private OperationType() {
	}

	public static int[] values() {
		return new int[] { NONE, ACTIVATION_LICENSE, FILE_LICENSE, MOAS_LICENSE, QUERY, PURCHASE, CONSUME };
	}
}
