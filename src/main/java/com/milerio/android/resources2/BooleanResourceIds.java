/*
 * Exposes boolean resource ids of the barcodekbd R class; each field holds the id of the R.bool
 * entry of the same name, not the boolean, which is read through Resources.getBoolean.
 */
package com.milerio.android.resources2;

import com.milerio.android.barcodekbd.R;

/**
 * Boolean resource ids, each set from the generated R.
 */
public final class BooleanResourceIds {
    public static final int DATA_ASSEMBLY_ENABLED = R.bool.DATA_ASSEMBLY_ENABLED;
    public static final int DATA_SIZE_ENABLED = R.bool.DATA_SIZE_ENABLED;
    public static final int DATA_TIMEOUT_ENABLED = R.bool.DATA_TIMEOUT_ENABLED;
    public static final int DELIMITER_ENABLED = R.bool.DELIMITER_ENABLED;
    public static final int DEVICE_ENABLED = R.bool.DEVICE_ENABLED;
    public static final int INCLUDE_DELIMITER = R.bool.INCLUDE_DELIMITER;
}
