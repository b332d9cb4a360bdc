package com.milerio.android.resources;

import com.milerio.android.barcodekbd.R;

/**
 * Integer resource ids, each set from the generated R.
 */
public final class IntegerRes {
    public static final int jammerTime = R.integer.jammerTime;
    public static final int jammerTimeStep = R.integer.jammerTimeStep;
    public static final int welcomePageCount = R.integer.welcomePageCount;
}
