package com.android.inputmethod.milerio.preferences;

/**
 * What a scan-key replacement does with its key. Stored by name; the order is the one of the
 * radio buttons of the edit dialog (index 0 = AddToContextMenu).
 */
public enum ReplacementType
{
	/** The key keeps its character; a long press on it scans. */
	AddToContextMenu,
	/** The key becomes a scan key. */
	ReplaceWithScanKey
}
