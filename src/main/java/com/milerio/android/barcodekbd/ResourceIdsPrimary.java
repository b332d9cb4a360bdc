/*
 * Exposes two string and two color resource IDs from the generated R class as public constants.
 */
package com.milerio.android.barcodekbd;

/**
 * R class constants.
 */
public final class ResourceIdsPrimary {
    
    public static final int first = R.string.local_provider_package;
    
    public static final int second = R.string.local_settings_activity;

    public static final int result_border = R.color.result_border;

    public static final int result_points = R.color.result_points;
    
}
