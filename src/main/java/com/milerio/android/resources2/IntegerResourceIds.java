/*
 * Exposes integer resource ids of the barcodekbd R class under their upper-case resource names;
 * each field holds the id of the R.integer entry of the same name, not the number itself, which
 * callers read through Resources.getInteger.
 */
package com.milerio.android.resources2;

import com.milerio.android.barcodekbd.R;

/**
 * Integer resource ids, each set from the generated R.
 */
public final class IntegerResourceIds {
    public static final int CONNECT_ATTEMPTS = R.integer.CONNECT_ATTEMPTS;
    public static final int CONNECT_DELAY = R.integer.CONNECT_DELAY;
    public static final int CONNECT_TIMEOUT = R.integer.CONNECT_TIMEOUT;
    public static final int DATA_SIZE = R.integer.DATA_SIZE;
    public static final int DATA_TIMEOUT = R.integer.DATA_TIMEOUT;
    public static final int READ_BUFFER_CAPACITY = R.integer.READ_BUFFER_CAPACITY;
    public static final int RECONNECT_ATTEMPTS = R.integer.RECONNECT_ATTEMPTS;
    public static final int RECONNECT_DELAY = R.integer.RECONNECT_DELAY;
}
