package com.milerio.stdio.android.storage;

import android.content.SharedPreferences;

import com.milerio.stdio.PreferenceStore;

import java.util.Set;

/**
 * This type wraps an existing Android {@link SharedPreferences} instance to implement the Stdio
 * {@link PreferenceStore}.
 * <p>
 * Every key is prefixed with the given prefix. Int values are stored as strings. {@link #load()} must be called
 * before values are put, {@link #save()} applies them.
 */
public final class PreferencesSettingsStore implements PreferenceStore {

	/**
	 * Non-null only between load and save. Every put uses it, so puts must come after load.
	 */
	private SharedPreferences.Editor editor = null;
	private SharedPreferences preferences;
	private String prefix;

	/**
	 * Constructs a preferences wrapper with the given key prefix.
	 * 
	 * @param preferences Wrapped Android preferences.
	 * @param prefix      Prefix put in front of every key.
	 */
	public PreferencesSettingsStore(SharedPreferences preferences, String prefix) {
		this.preferences = preferences;
		this.prefix = prefix;
	}

	/**
	 * Starts editing the preferences if no edit is in progress.
	 */ 
	@Override
	public final void load() {
		// A repeated load keeps the pending editor, so earlier puts are not dropped.
		if (null == this.editor)
			this.editor = this.preferences.edit();
	}

	/**
	 * Applies the pending changes and ends editing.
	 */
	@Override
	public final void save() {
		this.editor.apply();
		// Cleared so the next load starts a fresh edit. save therefore needs a load before each
		// call.
		this.editor = null;
	}
	
	@Override
	public final int getInt(String key, int defaultValue) {
		// Ints live as strings, so the default is turned into text and parsed back. A non-numeric
		// stored string throws NumberFormatException. With prefix "dev_" and key "port", the
		// stored key is "dev_port".
		return Integer.parseInt(this.preferences.getString(this.prefix + key, Integer.toString(defaultValue)));
	}

	@Override
	public final String getString(String key, String defaultValue) {
		return this.preferences.getString(this.prefix + key, defaultValue);
	}

	@Override
	public final Set getStringSet(String key, Set defaultValue) {
		return this.preferences.getStringSet(this.prefix + key, defaultValue);
	}

	@Override
	public final boolean getBoolean(String key, boolean defaultValue) {
		return this.preferences.getBoolean(this.prefix + key, defaultValue);
	}

	@Override
	public final void putInt(String key, int value) {
		this.editor.putString(this.prefix + key, Integer.toString(value));
	}

	@Override
	public final void putString(String key, String value) {
		this.editor.putString(this.prefix + key, value);
	}

	@Override
	public final void putStringSet(String key, Set value) {
		this.editor.putStringSet(this.prefix + key, value);
	}

	@Override
	public final void putBoolean(String key, boolean value) {
		this.editor.putBoolean(this.prefix + key, value);
	}
}
