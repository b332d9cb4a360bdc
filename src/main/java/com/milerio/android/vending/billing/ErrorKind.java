package com.milerio.android.vending.billing;

/**
 * Kinds of purchasable items. The values start at 1, since the switch maps index by value less
 * one. A managed item is an in-app item.
 */
public final class ErrorKind {

	public static final int INAPP = 1;
	public static final int SUBSCRIPTION = 2;
	public static final int LICENSE = 3;
	public static final int OTHER = 4;
	public static final int MANAGED = INAPP;

	private ErrorKind() {
	}

	public static int[] values() {
		return new int[] { INAPP, SUBSCRIPTION, LICENSE, OTHER };
	}
}
