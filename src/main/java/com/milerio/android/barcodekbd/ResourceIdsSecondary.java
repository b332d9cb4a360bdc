/*
 * Exposes two view IDs and two integer resource IDs, a scan timeout and a repeat delay, as public
 * constants.
 */
package com.milerio.android.barcodekbd;

/**
 * R class constants.
 */
public final class ResourceIdsSecondary {

    public static final int first = R.id.sec_act_url;
    
    public static final int second = R.id.sec_act_quickinfo;

    public static final int defaultScanTimeout = R.integer.defaultScanTimeout;

    public static final int defaultRepeatDelay = R.integer.defaultRepeatDelay;
    
}
