/*
 * Gives each ValueType a fixed case number from 1 to 10 for a switch over value types. Slots that
 * are never assigned stay 0. Each assignment has its own try, so a constant missing at runtime
 * throws NoSuchFieldError for that entry only and the other entries are still filled.
 */
package com.milerio.stdio.android;

/**
 * Maps each {@link ValueType} to its case index in a switch over value types.
 */
final class TypeSwitchMap {

	/**
	 * The array is indexed by ordinal. The case numbers follow the order below, not the enum's
	 * declaration order: STRING is declared fifth (ordinal 4) but holds case 7.
	 */
	static final int[] valueTypeCases = new int[ValueType.values().length];

	static {
		try {
			valueTypeCases[ValueType.ERROR.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			valueTypeCases[ValueType.VOID.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			valueTypeCases[ValueType.INT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			valueTypeCases[ValueType.BOOLEAN.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			valueTypeCases[ValueType.ADAPTERSTATE.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			valueTypeCases[ValueType.DEVICESTATE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			valueTypeCases[ValueType.STRING.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			valueTypeCases[ValueType.DEVICESETTINGS.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			valueTypeCases[ValueType.STRINGLIST.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			valueTypeCases[ValueType.BYTES.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
	}
}
