package com.milerio.android.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Set;

/**
 * Bridge to the basic preference store, supports initialization from a context.
 * Changes are committed right away when auto-commit is enabled, which is the
 * case for the context-only constructor.
 */
public class ContextPreferenceStore extends BasePreferences {

    /**
     * Bridge for a given context. Default preferences will be used.
     * 
     * @param context
     */
    public ContextPreferenceStore(Context context) {
	// Auto-commit is on here, so each put or remove is written immediately.
	super(context);
    }

    /**
     * Bridge for a given context and customized preference set.
     * 
     * @param context
     * @param preferences
     */
    public ContextPreferenceStore(Context context,
	    SharedPreferences preferences) {

	// Auto-commit is off here, so edits stay pending until apply() is called on the base class.
	super(context, preferences, false);
    }

    // [Access preferences]

    /**
     * Remove a key from the shared store.
     *
     * @param key
     * @return if a change was applied
     */
    @Override
    public final boolean remove(String key) {
	// With auto-commit off this only queues the removal and returns true.
	getEditor().remove(key);

	return commitIfNeeded();
    }

    /**
     * Remove all keys from the shared store.
     *
     * @return if a change was applied
     */
    @Override
    public final boolean clear() {
	// The editor performs clear before any puts queued in the same batch, whatever the call order.
	getEditor().clear();

	return commitIfNeeded();
    }

    /**
     * Get a boolean preference value.
     * 
     * @param key
     * @param def
     * @return preference value
     */
    public final boolean getBoolean(String key, boolean def) {
	return getPreferences().getBoolean(key, def);
    }

    /**
     * Set a boolean preference value. Change is committed via
     * {@link #commitIfNeeded()}.
     * 
     * @param key
     * @param value
     * @return if a change was applied
     */
    public final boolean putBoolean(String key, boolean value) {
	getEditor().putBoolean(key, value);

	return commitIfNeeded();
    }

    /**
     * Get a long preference value.
     * 
     * @param key
     * @param def
     * @return preference value
     */
    public final long getLong(String key, long def) {
	return getPreferences().getLong(key, def);
    }

    /**
     * Set a long preference value. Change is committed via
     * {@link #commitIfNeeded()}.
     * 
     * @param key
     * @param value
     * @return if a change was applied
     */
    public final boolean putLong(String key, long value) {
	getEditor().putLong(key, value);

	return commitIfNeeded();
    }

    /**
     * Get a string preference value.
     * 
     * @param key
     * @param def
     * @return preference value
     */
    public final String getString(String key, String def) {
	return getPreferences().getString(key, def);
    }

    /**
     * Set a value preference. Preference value is stored as a string.
     * 
     * @param key
     * @param value
     * @return if a change was applied
     */
    public final boolean putAsString(String key, Object value) {
	// A null value goes to putString as null, which removes the key.
	getEditor().putString(key, value == null ? null : value.toString());

	return commitIfNeeded();
    }

    /**
     * @param key
     * @param def
     * @return string set
     */
    @SuppressLint("ObsoleteSdkInt")
    public final Set getStringSet(String key, Set def) {
	// Before API 11 the given default is returned without reading the store.
	return Build.VERSION.SDK_INT >= 11
		? getPreferences().getStringSet(key, def)
		: def;
    }
}
