/*
 * One entry in the placeholder picker: toString returns the label, which ArrayAdapter displays,
 * while value is the text inserted into a field.
 */
package com.milerio.android.barcodekbd.activity;

final class PlaceholderItem {
    String value;
    final TextShortcutListActivity activity;
    private String label;

    PlaceholderItem(TextShortcutListActivity activity, String str, String str2) {
        this.activity = activity;
        this.label = str;
        this.value = str2;
    }

    @Override
    public final String toString() {
        return label;
    }
}
