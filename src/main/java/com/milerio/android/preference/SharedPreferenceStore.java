package com.milerio.android.preference;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import com.milerio.android.util.ParseUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Class based on Android's base API for preferences.
 * 
 * <p>
 * Contains lean features only.
 * </p>
 */
public class SharedPreferenceStore extends PreferenceDumpBase {

    /**
     * Must be set before any read or write; the no-argument constructor leaves it null.
     */
    private SharedPreferences preferences;
    /**
     * Created on the first write and dropped by commitEdits, so all writes in between form one
     * batch.
     */
    private Editor editor;

    /**
     * Uninitialized store.
     */
    public SharedPreferenceStore() {
	preferences = null;
	editor = null;
    }

    /**
     * Read data from a predefined shared preference object.
     * 
     * @param preferences
     */
    public SharedPreferenceStore(SharedPreferences preferences) {
	this.preferences = preferences;
	editor = null;
    }

    /**
     * @return editor that handles changes
     */
    private Editor getEditor() {
	// Reuse one editor so that every put until the next commit lands in the same batch.
	if(editor == null) {
	    editor = preferences.edit();
	}

	return editor;
    }

    // [Read access]

    /**
     * Get a preference value (String, Integer, Boolean).
     * 
     * @param key
     * @return preference value
     */
    @Override
    public final String getValue(String key) {
	// Reads string values only; a key stored with another type makes SharedPreferences throw
	// ClassCastException.
	return preferences.getString(key, null);
    }

    /**
     * Get a text preference value.
     * 
     * @param key
     * @return preference value
     */
    public final String getText(String key) {
	return preferences.getString(key, null);
    }

    /**
     * Get a legacy preference value (String, Integer, Boolean).
     * 
     * @param key
     * @return preference value
     */
    public final String getLegacyValue(String key) {
	return preferences.getString(key, null);
    }

    /**
     * Get a raw preference value.
     * 
     * @param key
     * @return preference value
     */
    public final String getRaw(String key) {
	return preferences.getString(key, null);
    }

    /**
     * Get a preference value (fallback: String).
     * 
     * @param key
     * @return preference value
     */
    public final String getStringFallback(String key) {
	return preferences.getString(key, null);
    }

    /**
     * Get a preference value (Boolean).
     * 
     * @param key
     * @return preference value, null if the key is missing
     */
    public final String getBooleanAsString(String key) {
	// Check for the key first, so a missing key yields null instead of the default false.
	return preferences.contains(key)
		? String.valueOf(preferences.getBoolean(key, false))
		: null;
    }

    /**
     * Get a preference value (String set).
     * 
     * @param key
     * @return preference value
     */
    public final String getJoinedSet(String key) {
	// A missing set gives an empty string rather than null, unlike the plain string getters.
	Set<String> set = MultiSelectListPreference.getValues(preferences, key);

	return set == null ? "" : ParseUtils.joinSet(set, ";");
    }

    /**
     * Get a preference value (API v11 and newer: String set).
     * 
     * @param key
     * @return preference value
     */
    @SuppressLint("NewApi")
    public final String getStringSet(String key) {
	Set<String> set;
	// Native string sets exist from API 11 on; earlier versions always report an empty set.
	if(Build.VERSION.SDK_INT >= 11) {
	    set = preferences.getStringSet(key, new HashSet<String>());
	} else {
	    set = new HashSet<String>();
	}

	return ParseUtils.joinSet(set, ";");
    }

    /**
     * Get a time preference value.
     * 
     * @param key
     * @return preference value
     */
    public final String getTime(String key) {
	return preferences.getString(key, null);
    }

    // [Write access]

    /**
     * Set a raw preference value.
     * 
     * @param key
     * @param data
     */
    public final void putRaw(String key, String data) {
	getEditor().putString(key, data);
    }

    /**
     * Set a preference value (String, Integer, Boolean).
     * 
     * @param key
     * @param data
     */
    public final void putValue(String key, String data) {
	getEditor().putString(key, data);
    }

    /**
     * Set a text preference value.
     * 
     * @param key
     * @param data
     */
    public final void putText(String key, String data) {
	getEditor().putString(key, data);
    }

    /**
     * Set a preference value (String, Integer, Boolean).
     * 
     * @param key
     * @param data
     */
    public final void putLiteral(String key, String data) {
	getEditor().putString(key, data);
    }

    /**
     * Set a preference value (String set).
     * 
     * @param key
     * @param data
     */
    public final void putJoinedSet(String key, String data) {
	// Re-encode the semicolon-separated input in the form that MultiSelectListPreference reads
	// back in getJoinedSet.
	Set<String> set = ParseUtils.splitToSet(data, ";");
	String joined = MultiSelectListPreference.joinValues(set);

	getEditor().putString(key, joined);
    }

    /**
     * Set a preference value (API v11 and newer: String set).
     * 
     * @param key
     * @param data
     */
    @SuppressLint("NewApi")
    public final void putStringSet(String key, String data) {
	Set<String> set = ParseUtils.splitToSet(data, ";");

	// Below API 11 the value is dropped without any error.
	if(Build.VERSION.SDK_INT >= 11) {
	    getEditor().putStringSet(key, set);
	}
    }

    /**
     * Set a time preference value.
     * 
     * @param key
     * @param data
     */
    public final void putTime(String key, String data) {
	getEditor().putString(key, data);
    }

    /**
     * Set a preference value (Boolean).
     * 
     * @param key
     * @param data
     * @return parsed value
     * @throws BackupException
     */
    public final boolean putBoolean(String key, String data)
	    throws BackupException {

	// Parse before touching the editor, so a BackupException leaves the pending edits unchanged.
	boolean value = parseBoolean(key, data);
	getEditor().putBoolean(key, value);

	return value;
    }

    /**
     * Stop edit mode and writing.
     */
    public final void commitEdits() {
	// Without a prior put there is nothing to write. Releasing the editor makes the next put start
	// a new batch.
	if(editor != null) {
	    editor.commit();
	    editor = null;
	}
    }

    // [Overrides]

    @Override
    public final String[] getKeys() {
	// getAll reports every key, whatever its stored type; the array follows the map's iteration
	// order and is not sorted.
	Set<String> keys = preferences.getAll().keySet();
	String[] array = new String[keys == null ? 0 : keys.size()];

	int i = 0;
	for (String key : keys) {
	    array[i++] = key.toString();
	}

	return array;
    }

}
