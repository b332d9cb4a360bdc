package com.milerio.android.res;

import com.milerio.android.barcodekbd.R;

/**
 * String resource ids, each set from the generated R.
 */
public final class CommonStringRes {
    public static final int cameraPermissionDenied = R.string.cameraPermissionDenied;
}
