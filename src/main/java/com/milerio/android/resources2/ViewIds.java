package com.milerio.android.resources2;

import com.milerio.android.barcodekbd.R;

/**
 * View id resource ids, each set from the generated R.
 */
public final class ViewIds {
    public static final int deviceAddress = R.id.deviceAddress;
    public static final int deviceClass = R.id.deviceClass;
    public static final int deviceList = R.id.deviceList;
    public static final int deviceName = R.id.deviceName;
    public static final int emptyText = R.id.emptyText;
}
