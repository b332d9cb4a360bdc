/*
 * DataModifier stores these by ordinal, so reordering changes previously saved values.
 */
package com.milerio.android.barcodekbd.datamodifier;

public enum HintMode
{
	HintAndText,
	Hint,
	Text
}
