package com.milerio.stdio.android.storage;

import com.milerio.stdio.PreferenceStore;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A {@link PreferenceStore} backed by a {@link JSONArray}. Keys are ignored: values are appended in the order
 * they are stored and must be read back in the same order.
 */
public final class JsonSettingsStore implements PreferenceStore {
	
	/**
	 * Not copied: the second constructor keeps the caller's array and getValues returns that same
	 * instance.
	 */
	private JSONArray values;
	/**
	 * Read cursor. Each get advances it by one even when the read fails, so one bad entry does not
	 * shift the later reads. Puts never move it.
	 */
	private int position;
	
	/**
	 * Creates a store with an empty JSON array.
	 */
	public JsonSettingsStore() {
		this.values = new JSONArray();
		this.position = 0;
	}

	/**
	 * Creates a store that reads from the given <code>JSONArray</code>.
	 * 
	 * @param values The input JSON
	 */
	public JsonSettingsStore(JSONArray values) {
		this.values = values;
		this.position = 0;
	}
	
	/**
	 * Get the data store
	 * 
	 * @return The underlying JSON array
	 */
	public final JSONArray getValues() {
		return this.values;
	}
	
	/**
	 * Reads the next value as an int.
	 * 
	 * @param key          Ignored for the particular implementation.
	 * @param defaultValue The value that is returned when the value cannot be read
	 * @return The next value in the array, or the default value.
	 */
	@Override
	public final int getInt(String key, int defaultValue) {
		try {
			// The post-increment is evaluated before getInt runs, so the cursor moves even when
			// JSONException is thrown.
			return this.values.getInt(this.position++);
		}
		catch(JSONException e) {
			return defaultValue;
		}
	}

	/**
	 * Reads the next value as a string.
	 * 
	 * @param key          Ignored for the particular implementation.
	 * @param defaultValue The value that is returned when the value cannot be read
	 * @return The next value in the array, or the default value.
	 */
	@Override
	public final String getString(String key, String defaultValue) {
		try {
			return this.values.getString(this.position++);
		}
		catch(JSONException e) {
			return defaultValue;
		}
	}

	/**
	 * Reads the next value as a set of strings.
	 * 
	 * @param key          Ignored for the particular implementation.
	 * @param defaultValue The value that is returned when the value cannot be read
	 * @return The next value in the array, or the default value.
	 */
	@Override
	public final Set getStringSet(String key, Set defaultValue) {
		try {
			int i;
			// Expects the nested array written by putStringSet. A non-string element makes the
			// cast throw ClassCastException, which is not caught here.
			JSONArray list = this.values.getJSONArray(this.position++);
			HashSet result = new HashSet();
			for(i=0; i<list.length(); ++i)
				result.add((String) list.get(i));
			
			return result;
		}
		catch(JSONException e) {
			return defaultValue;
		}
	}
	
	/**
	 * Reads the next value as a boolean.
	 * 
	 * @param key          Ignored for the particular implementation.
	 * @param defaultValue The value that is returned when the value cannot be read
	 * @return The next value in the array, or the default value.
	 */
	@Override
	public final boolean getBoolean(String key, boolean defaultValue) {
		try {
			return this.values.getBoolean(this.position++);
		}
		catch(JSONException e) {
			return defaultValue;
		}
	}

	/**
	 * Appends an int.
	 * 
	 * @param key   Ignored for the particular implementation.
	 * @param value Value to store
	 */
	@Override
	public final void putInt(String key, int value) {
		// Appends at the end and ignores the cursor. A fresh store built over this array reads the
		// values back from index 0 in write order.
		this.values.put(value);		
	}

	/**
	 * Appends a string.
	 * 
	 * @param key   Ignored for the particular implementation.
	 * @param value Value to store
	 */
	@Override
	public final void putString(String key, String value) {
		this.values.put(value);			
	}

	/**
	 * Appends a set of strings as a nested JSON array.
	 * 
	 * @param key   Ignored for the particular implementation.
	 * @param value Value to store
	 */
	@Override
	public final void putStringSet(String key, Set value) {
		// Element order follows the set's iteration order. Reading back into a HashSet makes that
		// order irrelevant.
		this.values.put(new JSONArray(value));			
	}

	/**
	 * Appends a boolean.
	 * 
	 * @param key   Ignored for the particular implementation.
	 * @param value Value to store
	 */
	@Override
	public final void putBoolean(String key, boolean value) {
		this.values.put(value);			
	}

	/**
	 * The cursor is not reset, so calling load does not restart reading.
	 */
	@Override
	public final void load() {
		// There is nothing to do here. Data is passed in over the constructor.
	}

	@Override
	public final void save() {
		// Nothing to do here; the values are kept in the array.
	}
}
