package com.milerio.commons.config;

/**
 * Synchronization state of a file.
 */
public enum SyncState {
    /**
     * The names are stored in preferences, so renaming a constant invalidates stored states.
     */
    NotSynchronized,
    /**
     * This value turns synchronization off in SyncedFile.needsSync().
     */
    NotApplicable,
    Synchronized
}
