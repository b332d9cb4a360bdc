package com.milerio.android.vending.billing;

/**
 * Load states of the license and activation files in a license check.
 */
final class ResultCode {

	static final int INITIAL = 1;
	static final int NOT_LOADED = 2;
	static final int LOAD_FAILED = 3;
	static final int LOADED = 4;

	private ResultCode() {
	}
}
