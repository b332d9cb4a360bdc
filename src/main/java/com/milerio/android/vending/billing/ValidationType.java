package com.milerio.android.vending.billing;

/**
 * Modes of a license check: the stored files and cache, or an activation key given directly.
 */
final class ValidationType {

	static final int DEFAULT = 1;
	static final int DIRECT_ACTIVATION = 2;

	private ValidationType() {
	}
}
