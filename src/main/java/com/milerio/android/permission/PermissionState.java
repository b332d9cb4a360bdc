package com.milerio.android.permission;

/**
 * INTERNAL: The set of values for the API level 23 permissions states.
 */
public final class PermissionState {

    /**
     * Tells whether a permission has already been answered in the system dialog.
     * 
     * The state is stored in shared preferences of the app, one for each permission.
     * The default is {@link #UNSET}.
     */
    public static final int UNSET = 1;
    /**
     * SET marks a permission as answered at least once; the stored boolean maps true to SET and
     * false to UNSET.
     */
    public static final int SET = 2;
    private static final int[] VALUES = new int[]{UNSET, SET};

    protected PermissionState() {}

}
