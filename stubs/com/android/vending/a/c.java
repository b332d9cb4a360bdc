package com.android.vending.a;

/**
 * Stand-in for the purchase callback of the Play billing wrapper: one call per purchase found,
 * status 0 for purchased.
 */
public interface c {

	void a(String details, int status, long purchaseTime, String resolved);
}
