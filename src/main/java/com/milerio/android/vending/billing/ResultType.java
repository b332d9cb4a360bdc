package com.milerio.android.vending.billing;

/**
 * Types of a purchase list row ({@link ItemResult#getType()}); items sort before the license row.
 * The values start at 1.
 */
public final class ResultType {

	public static final int NONE = 1;
	public static final int ITEM = 2;
	public static final int LICENSE = 3;
	public static final int SUCCESS = 4;
	public static final int FAILURE = 5;

	private ResultType() {
	}

	public static int[] values() {
		return new int[] { NONE, ITEM, LICENSE, SUCCESS, FAILURE };
	}
}
