/*
 * Fills, at class load, four tables that turn int constants of OperationType, ResponseCode,
 * ErrorKind and ResultType into case numbers for switch statements in this package. Each array is
 * sized by values().length of its type and indexed by the constant minus one.
 */
package com.milerio.android.vending.billing.activity;

import com.milerio.android.vending.billing.ErrorKind;

/**
 * Lookup tables that map the billing int-enum values to switch case indices.
 */
final class EnumOrdinalMaps {
	/**
	 * Case numbers 1 to 4 for QUERY, PURCHASE, CONSUME and NONE; a slot not set stays 0, which no
	 * case from 1 up matches.
	 */
	static final int[] operationTypeMap = new int[com.milerio.android.vending.billing.OperationType.values().length];
	static final int[] responseCodeMap = new int[com.milerio.android.vending.billing.ResponseCode.values().length];
	static final int[] errorKindMap = new int[ErrorKind.values().length];
	static final int[] resultTypeMap = new int[com.milerio.android.vending.billing.ResultType.values().length];

	static {
		// A try around each store means a constant absent at run time throws NoSuchFieldError,
		// which is caught so only that slot stays 0 and the block goes on.
		try {
			EnumOrdinalMaps.operationTypeMap[com.milerio.android.vending.billing.OperationType.QUERY
					- 1] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError1) {
		}
		try {
			EnumOrdinalMaps.operationTypeMap[com.milerio.android.vending.billing.OperationType.PURCHASE
					- 1] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError2) {
		}
		try {
			EnumOrdinalMaps.operationTypeMap[com.milerio.android.vending.billing.OperationType.CONSUME
					- 1] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError3) {
		}
		try {
			EnumOrdinalMaps.operationTypeMap[com.milerio.android.vending.billing.OperationType.NONE
					- 1] = 4;
		} catch (NoSuchFieldError localNoSuchFieldError4) {
		}
		// Response codes take cases 1 to 7, set from FAILED through OK: a lookup at
		// ResponseCode.OK - 1 returns 7, and one at FAILED - 1 returns 1.
		try {
			EnumOrdinalMaps.responseCodeMap[com.milerio.android.vending.billing.ResponseCode.FAILED
					- 1] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError5) {
		}
		try {
			EnumOrdinalMaps.responseCodeMap[com.milerio.android.vending.billing.ResponseCode.CANCELED
					- 1] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError6) {
		}
		try {
			EnumOrdinalMaps.responseCodeMap[com.milerio.android.vending.billing.ResponseCode.UNAVAILABLE
					- 1] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError7) {
		}
		try {
			EnumOrdinalMaps.responseCodeMap[com.milerio.android.vending.billing.ResponseCode.ALREADY_OWNED
					- 1] = 4;
		} catch (NoSuchFieldError localNoSuchFieldError8) {
		}
		try {
			EnumOrdinalMaps.responseCodeMap[com.milerio.android.vending.billing.ResponseCode.NOT_OWNED
					- 1] = 5;
		} catch (NoSuchFieldError localNoSuchFieldError9) {
		}
		try {
			EnumOrdinalMaps.responseCodeMap[com.milerio.android.vending.billing.ResponseCode.ERROR
					- 1] = 6;
		} catch (NoSuchFieldError localNoSuchFieldError10) {
		}
		try {
			EnumOrdinalMaps.responseCodeMap[com.milerio.android.vending.billing.ResponseCode.OK
					- 1] = 7;
		} catch (NoSuchFieldError localNoSuchFieldError11) {
		}
		// Same values as BillingStatusSwitchMap.statusOrdinalMap: INAPP 1, SUBSCRIPTION 2, LICENSE
		// 3.
		try {
			EnumOrdinalMaps.errorKindMap[ErrorKind.INAPP - 1] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError12) {
		}
		try {
			EnumOrdinalMaps.errorKindMap[ErrorKind.SUBSCRIPTION - 1] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError13) {
		}
		try {
			EnumOrdinalMaps.errorKindMap[ErrorKind.LICENSE - 1] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError14) {
		}
		// Same values as BillingEventSwitchMap.resultTypeMap, so a switch can use either table for
		// ResultType.
		try {
			EnumOrdinalMaps.resultTypeMap[com.milerio.android.vending.billing.ResultType.SUCCESS
					- 1] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError15) {
		}
		try {
			EnumOrdinalMaps.resultTypeMap[com.milerio.android.vending.billing.ResultType.FAILURE
					- 1] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError16) {
		}
		try {
			EnumOrdinalMaps.resultTypeMap[com.milerio.android.vending.billing.ResultType.NONE
					- 1] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError17) {
		}
	}
}
