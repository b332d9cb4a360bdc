package com.milerio.android.preference;

/**
 * Wrap a single preference for a preference filter.
 */
public final class PreferenceEntry {

    /**
     * The filter this entry belongs to; it is fixed for the entry's whole lifetime.
     */
    final AbstractPreferenceFilter owner;

    String key;
    DataType type;
    String value;

    PreferenceEntry(AbstractPreferenceFilter owner, String key, DataType type,
	    String value) {
	this.owner = owner;

	this.key = key;
	this.type = type;
	this.value = value;

    }

}
