/*
 * Abstracts a device-specific key-value store of strings, ints, booleans and string sets; each
 * getter takes a default value, and save and load persist or reread the store.
 */
package com.milerio.stdio;

import java.util.Set;

/**
 * Interface for managing a store of preference data.
 *
 */
public interface PreferenceStore {

	public abstract void putString(String name, String value);

	public abstract String getString(String name, String defaultValue);

	public abstract void putInt(String name, int value);

	public abstract int getInt(String name, int defaultValue);

	public abstract void putBoolean(String name, boolean value);

	public abstract boolean getBoolean(String name, boolean defaultValue);

	public abstract void putStringSet(String name, Set values);

	/**
	 * StringSetPreference.load passes its default set here and keeps whatever set comes back.
	 */
	public abstract Set getStringSet(String name, Set values);

	public abstract void save();

	public abstract void load();

}
