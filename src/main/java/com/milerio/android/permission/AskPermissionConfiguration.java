package com.milerio.android.permission;

import android.content.Context;

import com.milerio.android.preference.ContextPreferenceStore;
import com.milerio.commons.logger.Logger;

/**
 * INTERNAL: Stores the state of MarshMallow permissions in the shared preferences
 */
public final class AskPermissionConfiguration {

    /**
     * The single instance of this class per app.process.
     */
    private static AskPermissionConfiguration instance = null;
        
    /**
     * Shared preferences for storing the state of MarshMallow permissions.
     */
    private ContextPreferenceStore preferences = null;

    /**
     * The commons logger instance.
     */
    protected static Logger logger = PermissionRegistry.logger;

    /**
     * Creates (the one and only instance of) the configuration.
     * @param context the context
     * @return the new instance
     */
    public static AskPermissionConfiguration create(Context context) {
        // create may run only once per process; a second call throws.
        if (instance != null) {
            throw new IllegalStateException("Internal Error: AskPermissionConfiguration instance created more than once!");
        }
        instance = new AskPermissionConfiguration(context);
        return instance;
    }

    /**
     * Gets (the one and only instance of) the configuration, an error to early call!
     * @return  the instance
     */
    public static AskPermissionConfiguration getInstance() {
        // Calling this before create throws, so create must run before any class that fetches the
        // instance in a field initializer.
        if (instance == null) {
            throw new NullPointerException("Internal Error: AskPermissionConfiguration instance must be created before use!");
        }
        return instance;
    }

    private AskPermissionConfiguration(Context context) {
        preferences = new ContextPreferenceStore(context);
    }

    private static String key(final Permission permission) {
        // Example: "has_been_set_android.permission.CAMERA". The key depends only on the
        // permission name.
        return "has_been_set_" + permission.getPermissionName();
    }

    /**
     * Retrieves a permission's persistent state from the shared preferences.
     * @param permission the permission to query
     * @return {@link PermissionState#SET} or {@link PermissionState#UNSET} (default)
     */
    final int getState(final Permission permission) {
        // A missing key reads as false, so every permission starts as UNSET.
        if (preferences.getBoolean(key(permission), false)) {
            return PermissionState.SET;
        }
        return PermissionState.UNSET;
    }

    /**
     * Stores a permission's persistent state in the shared preferences.
     * @param permission the permission affected
     * @param state any state of {@link PermissionState}
     * @return the result of the preference store
     */
    final boolean setState(final Permission permission, final int state) {
        // Any state other than SET is stored as false, which reads back as UNSET.
        return preferences.putBoolean(key(permission), state == PermissionState.SET ? true : false);
    }
}
