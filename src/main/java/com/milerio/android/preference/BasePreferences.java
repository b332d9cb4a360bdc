package com.milerio.android.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * 
 * Wrapper for an enriched preference set, based on a basic
 * {@link SharedPreferences} object.
 */
public class BasePreferences {

    /**
     * Holds the application context, so the wrapper does not keep an activity alive.
     */
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * True: every mutating call commits at once. False: changes wait for apply().
     */
    private boolean autoCommit;

    /**
     * Access a preferences set that belongs to a context.
     * 
     * @param context
     */
    protected BasePreferences(Context context) {
	this(context, null, true);
    }

    /**
     * Create a preferences wrapper for Android's basic
     * {@link SharedPreferences}.
     * 
     * @param context preferences will belong to this context
     * @param preferences specific shared preferences, optional
     * @param commitEnabled auto-commit for each change
     */
    protected BasePreferences(Context context, SharedPreferences preferences,
	    boolean commitEnabled) {

	// A null context is kept as null; the default store below still needs a context.
	this.context = (context == null ? null : context.getApplicationContext());
	if(preferences == null) {
	    this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	} else {
	    this.preferences = preferences;
	}
	autoCommit = commitEnabled;
	editor = null;
    }

    // [Preference access]

    /**
     * Check if a preference key exists.
     * 
     * @param key
     * @return if key was found
     */
    public final boolean contains(String key) {
	return preferences.contains(key);
    }

    /**
     * Apply all edits.
     */
    public final void apply() {
	if(editor != null) {
	    // apply writes asynchronously and reports no result, unlike commitEdits.
	    editor.apply();
	    editor = null;
	}
    }

    /**
     * @return flag for a <b>successful</b> commit
     */
    private boolean commitEdits() {
	boolean result = false;
	if(editor != null) {
	    // commit blocks until the write is done and returns false if it failed.
	    result = editor.commit();
	    editor = null;
	}

	return result;
    }

    /**
     * Remove a preference key. Changes are committed if auto-commit is on.
     * 
     * @param key
     * @return if something was changed
     */
    public boolean remove(String key) {
	getEditor().remove(key);

	return commitIfNeeded();
    }

    /**
     * Remove all preference keys. Changes are committed if auto-commit is on.
     * 
     * @return if something was changed
     */
    public boolean clear() {
	getEditor().clear();

	return commitIfNeeded();
    }

    /**
     * @return size of the preferences container
     */
    @SuppressWarnings("rawtypes")
    public final int size() {
	Map data = preferences.getAll();

	return data.size();
    }

    /**
     * @return result of the commit, or true if auto-commit is off
     */
    protected final boolean commitIfNeeded() {
	// With auto-commit off, true only means the change is queued.
	return autoCommit ? commitEdits() : true;
    }

    // [State access]

    /**
     * @return current context
     */
    public final Context getContext() {
	return context;
    }

    /**
     * @return preferences
     */
    public final SharedPreferences getPreferences() {
	return preferences;
    }

    /**
     * @return editor that handles changes
     */
    @SuppressLint("CommitPrefEdits")
    protected final Editor getEditor() {
	// One editor collects all pending changes until apply or a commit releases it.
	if(editor == null) {
	    editor = preferences.edit();
	}

	return editor;
    }

}
