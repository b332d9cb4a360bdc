package com.milerio.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.milerio.android.util.ParseUtils;
import com.milerio.android.util.ResourceReader;

/**
 * Component that wraps get-access to preferences by default values.
 */
public final class DefaultedPreferences extends ContextPreferenceStore {

    /**
     * Supplies resource defaults for keys that are missing.
     */
    private ResourceReader defaults;

    /**
     * Enable default management for a context.
     * 
     * @param context
     */
    public DefaultedPreferences(Context context) {
	super(context);
	defaults = new ResourceReader(context);
    }

    /**
     * Enable access to a customized preference set.
     * 
     * @param context
     * @param preferences
     */
    public DefaultedPreferences(Context context, SharedPreferences preferences) {
	super(context, preferences);
	defaults = new ResourceReader(context);
    }

    // [Default preferences management]

    /**
     * Tries to read a boolean preference off a given key - fails back to a
     * provided default value.
     * 
     * @param key
     * @param def default value
     * @return boolean value
     */
    public final Boolean getBooleanOrDefault(String key, Boolean def) {
	SharedPreferences preferences = getPreferences();

	// The contains check lets a missing key return def, even null, instead of false.
	return preferences.contains(key)
		? Boolean.valueOf(preferences.getBoolean(key, false))
		: def;
    }

    /**
     * Tries to read a boolean preference off a given key - fails back to a
     * resource default value.
     * 
     * @param key
     * @param id resource character id of the string that defines the default
     * @return boolean value
     */
    public final Boolean getBooleanResource(String key, int id) {
	// Null here means the key is absent, so the resource default applies.
	Boolean def = getBooleanOrDefault(key, null);

	return def == null ? defaults.readBoolean(id) : def;
    }

    /**
     * Set a boolean preference off a generic object.
     * 
     * @param key
     * @param value with custom data format - supported: Strings, Numbers,
     *        Booleans
     * @return if a change was applied
     */
    public final boolean putBooleanObject(String key, Object value) {
	// Falls back to false when the parser yields no value.
	return putBoolean(key,
		ParseUtils.parseBoolean(value, Boolean.FALSE).booleanValue());
    }

    /**
     * Tries to read an integer preference off a given key - fails back to a
     * provided default value.
     * 
     * @param key
     * @param def default value
     * @return integer value
     */
    public final Integer getIntegerOrDefault(String key, Integer def) {
	// The integer is read from a stored string, not via getInt; a key written with another type
	// makes getString throw ClassCastException.
	return ParseUtils.parseInteger(getString(key, null), def);
    }

    /**
     * Tries to read an integer preference off a given key - fails back to a
     * resource default value.
     * 
     * @param key
     * @param id resource character id of the string that defines the default
     * @return integer value
     */
    public final Integer getIntegerResource(String key, int id) {
	// A missing key, or a value the parser rejects, falls through to the resource default.
	Integer def = ParseUtils.parseInteger(getString(key, null), null);

	return def == null ? defaults.readInt(id) : def;
    }

    /**
     * Tries to read a long preference off a given key - fails back to a
     * resource default value.
     * 
     * @param key
     * @param id resource character id of the string that defines the default
     * @return long value
     */
    public final Long getLongResource(String key, int id) {
	// The value must be stored as a string; a key written with putLong makes getString throw
	// ClassCastException.
	Long def = ParseUtils.parseLong(getString(key, null), null);

	return def == null ? defaults.readLong(id) : def;
    }

    /**
     * Tries to read a string preference off a given key - fails back to a
     * resource default value.
     * 
     * @param key
     * @param id resource character id of the string that defines the default
     * @return string value
     */
    public final String getStringResource(String key, int id) {
	// An empty stored string is returned as is; only a missing key uses the resource.
	String def = getString(key, null);

	return def == null ? defaults.readString(id) : def;
    }

}
