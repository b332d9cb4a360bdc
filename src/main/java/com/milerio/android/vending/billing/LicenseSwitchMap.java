package com.milerio.android.vending.billing;

import com.milerio.android.license.LicenseType;

/**
 * Lookup tables of {@link LicenseResult}: a license state (less one) gives case 1 for VALID, 2 for
 * EXPIRED and 3 for a license still validating, whose activation is not done; an invalid one stays
 * unmapped and gives INVALID. An activation's connection state (its ordinal) gives case 1 for a
 * request that is still waiting for its response.
 */
final class LicenseSwitchMap {

	static final int[] licenseTypeMap = new int[LicenseType.values().length];
	static final int[] activationStateMap = new int[ConnectionState.values().length];

	static {
		licenseTypeMap[LicenseType.VALID - 1] = 1;
		licenseTypeMap[LicenseType.EXPIRED - 1] = 2;
		licenseTypeMap[LicenseType.VALIDATING - 1] = 3;
		activationStateMap[ConnectionState.NoConnection.ordinal()] = 1;
		activationStateMap[ConnectionState.RequestSent.ordinal()] = 1;
	}

	private LicenseSwitchMap() {
	}
}
