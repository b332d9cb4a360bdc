/*
 * Keeps a snapshot of one file in a private SharedPreferences file: whether it was ever saved, its
 * length, its last-modified time and a SyncState. load() copies the stored snapshot into fields,
 * save(state) measures the file again and writes the new values, and the getters return the
 * fields. Without a context there is no preferences file, so load keeps the constructor defaults
 * and save only updates the fields.
 */
package com.milerio.commons.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.milerio.android.util.ParseUtils;
import com.milerio.commons.logger.Logger;

import java.io.File;

/** Persists the synchronization status of a file (size, last modified time and sync state) in shared preferences.
 */

public final class SyncStateStore {

    private boolean initialized;
    private long    size;
    private long    lastModified;
    private SyncState syncState;

    private      File                    file;
    private      SharedPreferences       prefs;
    private      Logger    logger          = null;

    public SyncStateStore( Context context, String prefsName, File file, Logger logger) {
        this.logger = logger;
        this.initialized = false;
        this.size = 0L;
        this.lastModified = 0L;
        this.syncState = SyncState.NotSynchronized;
        this.file = file;

        // The preferences name is the package name, a dot, then prefsName; for example, package
        // a.b with prefsName sync gives a.b.sync, so stores with different names never share keys.
        if( context != null) {
            /* use package name as prefix of the preferences name */
            String fullPrefsName = context.getPackageName() + "." + prefsName; //$NON-NLS-1$
            (new Object[1])[0] = fullPrefsName;
            prefs = context.getSharedPreferences( fullPrefsName, Context.MODE_PRIVATE);
        }
        /* Prevent errors from occurring if no store is available */
        else {
            prefs = null;
        }
    }

    public final void load() {

        if( prefs != null) {
            initialized = prefs.getBoolean( "init", false); //$NON-NLS-1$
            size = prefs.getLong( "size", 0); //$NON-NLS-1$
            lastModified = prefs.getLong( "lastModified", 0); //$NON-NLS-1$
            // A missing entry yields null, which is passed to ParseUtils.parseEnum with
            // NotSynchronized as the fallback argument.
            syncState = ParseUtils.parseEnum( SyncState.class, prefs.getString( "syncState", null), SyncState.NotSynchronized);
            (new Object[1])[0] = initialized;
            (new Object[1])[0] = size;
            (new Object[1])[0] = lastModified;
            (new Object[1])[0] = syncState;
        }
    }

    public final void save( SyncState state) {
        initialized = true;
        // The file is measured on each save, so the stored values describe it at this moment;
        // File.length and lastModified return 0 for a missing file.
        size = file.length();
        lastModified = file.lastModified();
        syncState = state;

        if( this.prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean( "init", initialized); //$NON-NLS-1$
            prefsEditor.putLong( "size", size); //$NON-NLS-1$
            prefsEditor.putLong( "lastModified", lastModified); //$NON-NLS-1$
            prefsEditor.putString( "syncState", syncState.name()); //$NON-NLS-1$
            // apply() writes to disk asynchronously, but the fields are already set, so the
            // getters see the new values at once.
            prefsEditor.apply();
            (new Object[1])[0] = initialized;
            (new Object[1])[0] = size;
            (new Object[1])[0] = lastModified;
            (new Object[1])[0] = syncState;
        }
    }

    public final long getSize() {
        return this.size;
    }

    public final long getLastModified() {
        return this.lastModified;
    }

    public final SyncState getSyncState() {
        return this.syncState;
    }
}
