/*
 * Builds, once at class load, two tables that turn a ResultType constant or a BillingAction into a
 * case number from 1 up; each array has one slot per value, and slots never set stay 0.
 */
package com.milerio.android.vending.billing.activity;

import com.milerio.android.vending.billing.BillingAction;
import com.milerio.android.vending.billing.ResultType;

/**
 * Lookup tables that map result types and billing events to switch case indices.
 */
final class BillingEventSwitchMap {
	static final int[] resultTypeMap;
	static final int[] eventMap;

	static {
		resultTypeMap = new int[ResultType.values().length];
		// Each store has its own try so that a constant missing at run time (NoSuchFieldError)
		// leaves only its own slot at 0 while the others still fill.
		try {
			// Indexed by the int constant minus one, so slot SUCCESS - 1 reads back 1.
			BillingEventSwitchMap.resultTypeMap[ResultType.SUCCESS - 1] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError1) {
		}
		try {
			BillingEventSwitchMap.resultTypeMap[ResultType.FAILURE - 1] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError2) {
		}
		try {
			BillingEventSwitchMap.resultTypeMap[ResultType.NONE - 1] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError3) {
		}
		// Indexed by enum ordinal instead: eventMap[PURCHASE_FINISHED.ordinal()] yields 5, ERROR
		// yields 7.
		eventMap = new int[BillingAction.values().length];
		try {
			BillingEventSwitchMap.eventMap[BillingAction.INVENTORY_CHANGED.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError4) {
		}
		try {
			BillingEventSwitchMap.eventMap[BillingAction.OWNED_ITEMS_LOADED.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError5) {
		}
		try {
			BillingEventSwitchMap.eventMap[BillingAction.MOAS_ACTIVATION_CODE_READ.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError6) {
		}
		try {
			BillingEventSwitchMap.eventMap[BillingAction.MOAS_LICENSE_READ.ordinal()] = 4;
		} catch (NoSuchFieldError localNoSuchFieldError7) {
		}
		try {
			BillingEventSwitchMap.eventMap[BillingAction.PURCHASE_FINISHED.ordinal()] = 5;
		} catch (NoSuchFieldError localNoSuchFieldError8) {
		}
		try {
			BillingEventSwitchMap.eventMap[BillingAction.PURCHASE_CONSUMED.ordinal()] = 6;
		} catch (NoSuchFieldError localNoSuchFieldError9) {
		}
		try {
			BillingEventSwitchMap.eventMap[BillingAction.ERROR.ordinal()] = 7;
		} catch (NoSuchFieldError localNoSuchFieldError10) {
		}
	}
}
