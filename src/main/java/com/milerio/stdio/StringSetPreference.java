package com.milerio.stdio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Mutable set of strings that is persisted under one key of a PreferenceStore.
 */
public final class StringSetPreference
{

	private Set values;

	/**
	 * default constructor creates an empty set.
	 */
	public StringSetPreference()
	{
		this.values = new HashSet();
	}

	/**
	 * create a new preference from the given String array.
	 */
	public StringSetPreference(final String[] values)
	{
		// Duplicate strings in the array collapse into one entry. A null array throws
		// NullPointerException.
		this.values = new HashSet( Arrays.asList( values ));
	}

	/**
	 * copy constructor
	 * 
	 * @param other
	 *            the StringSetPreference instance to copy data from.
	 */
	public StringSetPreference(final StringSetPreference other)
	{
		// The copy gets its own set, so later changes to one instance do not affect the other.
		this.values = new HashSet( other.values );
	}

	/**
	 * checks whether a String is member of the underlying set.
	 * 
	 * @param value
	 *            the String to look for in the set.
	 * @return {@code true} if the String is part of the set, {@code false}
	 *         otherwise.
	 */
	public final boolean contains(final String value)
	{
		return this.values.contains( value );
	}

	/**
	 * writes the data to a PreferenceStore under the given key.
	 * 
	 * @param store
	 *            device spacific preference store
	 * @param key
	 *            the property key.
	 */
	public final void save(final PreferenceStore store, final String key)
	{
		// The set is passed to the store as it is, without being copied here.
		store.putStringSet( key, this.values );
	}

	/**
	 * reads the data from a PreferenceStore and stores it in the instance.
	 * 
	 * @param store
	 *            device specific preference store
	 * 
	 * @param key
	 *            the property key.
	 * @param defaultValue
	 *            an instance of StringSetPreference which represents the
	 *            default value.
	 */
	public final void load(
		final PreferenceStore store,
		final String key,
		final StringSetPreference defaultValue)
	{
		// Afterwards this instance holds whatever set the store returns, which may be the
		// default's own set object.
		this.values = store.getStringSet( key, defaultValue.values );
	}
}
