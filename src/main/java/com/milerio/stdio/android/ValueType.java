package com.milerio.stdio.android;

/**
 * Enumerates the supported value types.
 */
public enum ValueType {
	/**
	 * TypeSwitchMap maps these ordinals to case numbers, so declaration order may change.
	 */
	ERROR,
	VOID,
	INT,
	BOOLEAN,
	STRING,
	STRINGLIST,
	ADAPTERSTATE,
	DEVICESTATE,
	DEVICESETTINGS,
	BYTES
}
