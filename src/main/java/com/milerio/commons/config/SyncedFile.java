package com.milerio.commons.config;

import android.content.Context;

import com.milerio.android.util.FileUtils;
import com.milerio.commons.logger.Logger;

import java.io.File;
import java.io.IOException;

/**
 * SyncedFile is the general implementation of a synchronized XML config file. Reading and writing XML format is handled by XmlConfigFile, Synchronization state is handled by SyncStateStore
 */
public abstract class SyncedFile extends XmlConfigFile {

    /** The configuration file. */
    private      File                    dataFile;
    /** The internal configuration file. */
    private      File                    internalFile;
    /** The context */
    private      Context                 context;
    /** The name of the preferences holding the sync state */
    private      String                  fileName;
    /** The store for the options sync state */
    private      SyncStateStore          stateStore;
    /** Indicates if anything has been changed in this run */
    private      boolean                 dirty;


    /**
     * Constructor
     */
    protected SyncedFile( final Context context, final String configFileName, final String prefsName, final Logger logger) {
        // stateStore stays null and the file fields stay unset until initFiles() runs.
        super( logger);
        this.context = context;
        this.fileName = prefsName;
        this.stateStore = null;
        this.dirty = false;
        (new Object[1])[0] = configFileName;
    }

    /** 
     * Synchronizes the external file with the internal one if necessary.
     *
     * @return the resulting sync state
     * @throws IOException if copying fails
     */
    public final SyncState synchronize() throws IOException {
        // Requires initFiles() with a non-null path first, because dataFile is dereferenced here.
        final String path = this.dataFile.getAbsolutePath();
        (new Object[1])[0] = this.internalFile.getAbsolutePath();
        (new Object[1])[0] = path;

        if( this.needsSync()) {
            final SyncState syncState = this.performSync();
            // This touches dataFile before save(), so the stored lastModified equals the new time.
            // Doing it in the other order would cause a resync on the next check.
            this.dataFile.setLastModified( System.currentTimeMillis());
            // save() records the length and time of dataFile, the file this store was created
            // with, not of internalFile.
            this.stateStore.save( syncState);
            this.dirty = true;
        }
        // With no state store this reports NotApplicable, even when needsSync() did nothing.
        return (this.stateStore == null) ? SyncState.NotApplicable : this.stateStore.getSyncState();
    }

    /**
     * Copies the external config file to the internal app storage area.
     */
    protected SyncState performSync() throws IOException {
        // The default sync copies the external file over the internal one. Overrides return the
        // state that gets saved.
        FileUtils.copyFile( this.dataFile, this.internalFile);
        return SyncState.Synchronized;
    }

    /**
     * Deletes the internal file, if it exists
     */
    protected final void deleteInternalFile() {
        // A missing file is not an error. A failed delete is only logged.
        if( this.internalExists() && !this.internalFile.delete()) {
            this.log( "Could not delete internal file '%s'.", new Object[] { this.internalFile.getAbsolutePath() });
        }
    }

    /**
     * Wrapper around the super.read() method in order to additionally handle the sync state.
     *
     * @param path the path
     * @throws XmlConfigException the xml config exception
     */
    @Override
    public final void read( final String path) throws XmlConfigException {
        super.read( path);
        // The dirty flag is cleared only after a successful read, because an exception from
        // super.read skips this line.
        this.dirty = false;
    }

    /**
     * Checks if either a internal or external file exists.
     *
     * @return true, if successful
     */
    protected final boolean hasAnyFile() {
        return this.internalExists() || this.externalExists();
    }

    /**
     * Checks if the external configuration file exists.
     *
     * @return true, if successful
     */
    private boolean externalExists() {
        return this.dataFile != null && this.dataFile.exists();
    }

    /**
     * Checks if the internal configuration file exists.
     *
     * @return true, if successful
     */
    public final boolean internalExists() {
        return this.internalFile != null && this.internalFile.exists();
    }

    /**
     * Indicates whether the internal options file needs to be synced with the external file. If synchronization between external and internal storage is possible, it is iff either of the following stands:
     * 
     *   the internal file does not exist
     *   the external file size has changed
     *   the external file last-modified time has changed
     * 
     *
     * @return true, if synchronization is necessary
     */
    private boolean needsSync() {
        // A missing external file, or dataFile left null by initFiles(null), means no sync.
        boolean needsSync = false;

        /* if there is no external file we treat it as impossible to Sync */
        if( this.externalExists()) {
            boolean internalExists = this.internalExists();
            // stateStore is non-null here, because initFiles sets dataFile and stateStore
            // together. A stored NotApplicable turns syncing off.
            boolean canSyncStateSave = this.stateStore.getSyncState() != SyncState.NotApplicable;
            boolean fileSizeChanged = this.dataFile.length() != this.stateStore.getSize();
            boolean lastModifiedChanged = this.dataFile.lastModified() != this.stateStore.getLastModified();

            // Example: stored size 120 and current length 128 means a sync, unless the stored
            // state is NotApplicable.
            if( canSyncStateSave && (!internalExists || fileSizeChanged || lastModifiedChanged)) {
                needsSync = true;
            }
        }
        return needsSync;
    }

    /** Get the path to the external file or null if external File not configured */
    protected final String getExternalPath() {
        return (dataFile == null) ? null : dataFile.getAbsolutePath();
    }

    /** Get the path to the internal file or null if  Internal File not configured */
    public final String getInternalPath() {
        return (internalFile == null) ? null : internalFile.getAbsolutePath();
    }

    /** Initialize the external and internal files for this path */
    protected final void initFiles( String path) {
        (new Object[1])[0] = path;

        // A null path turns synchronization off: both files and the state store are cleared.
        if( path == null) {
            dataFile = null;
            internalFile = null;
            stateStore = null;
        }

        else {
            /* assign files */
            dataFile = FileUtils.getDownloadFile( path);
            // The internal copy keeps the same relative path, but under the app's files directory.
            internalFile = new File( context.getFilesDir(), path);

            /* load synchronization status */
            stateStore = new SyncStateStore( context, fileName, dataFile, logger);
            // The stored state is loaded at once, so needsSync() compares against the last save().
            stateStore.load();
        }
    }

    /**
     * True if a synchronization took place since the last read or one is necessary. Calling the read() method resets the dirty flag
     */
    public final boolean isDirty() {
        // This can trigger a file size and time check through needsSync() on every call.
        return dirty || this.needsSync();
    }

    /**
     * Only clears the flag. A pending sync still makes isDirty() return true.
     */
    public final void clearDirty() {
        this.dirty = false;
    }
}
