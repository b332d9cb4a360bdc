package com.milerio.android.barcodekbd;

/**
 * Array resource ids, each set from the generated R.
 */
public final class ArrayResourceIds {
    public static final int dialog_options = R.array.dialog_options;
    public static final int display_name_values = R.array.display_name_values;
    public static final int display_names = R.array.display_names;
    public static final int dm_autoscan_types = R.array.dm_autoscan_types;
    public static final int dm_keyboard_layouts = R.array.dm_keyboard_layouts;
    public static final int markupLabels = R.array.markupLabels;
    public static final int markupValues = R.array.markupValues;
    public static final int placeholderLabels = R.array.placeholderLabels;
    public static final int placeholderValues = R.array.placeholderValues;
    public static final int placeholder_names = R.array.placeholderLabels;
    public static final int placeholder_values = R.array.placeholderValues;
    public static final int searchModes = R.array.searchModes;
}
