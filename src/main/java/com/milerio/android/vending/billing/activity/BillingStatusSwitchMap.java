package com.milerio.android.vending.billing.activity;

import com.milerio.android.vending.billing.ErrorKind;

/**
 * Lookup table that maps item kinds to switch case indices.
 */
final class BillingStatusSwitchMap {
	/**
	 * The kind's value less one indexes this table. Kinds map to cases 1 to 3.
	 */
	static final int[] statusOrdinalMap;

	static {
		statusOrdinalMap = new int[ErrorKind.values().length];
		// A swallowed NoSuchFieldError leaves the slot at 0, which no case matches.
		try {
			BillingStatusSwitchMap.statusOrdinalMap[ErrorKind.INAPP - 1] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError) {
			// do nothing
		}
		try {
			BillingStatusSwitchMap.statusOrdinalMap[ErrorKind.SUBSCRIPTION - 1] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError) {
			// do nothing
		}
		try {
			BillingStatusSwitchMap.statusOrdinalMap[ErrorKind.LICENSE - 1] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError) {
			// do nothing
		}
	}
}
