/*
 * Defines the broadcast action that triggers a scan and builds a filter that matches only that
 * action, which the reader activity uses to register its receiver.
 */
package com.milerio.android.nfc;

import android.content.IntentFilter;

import com.milerio.android.util.EnumNames;

@SuppressWarnings("javadoc")
public class ScanIntents
{

    public static final String scanAction = EnumNames.qualifiedName(ScanIntents.class, "BARCODE_SCAN_TRIGGERED");

    public static IntentFilter createScanFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(scanAction);
        return intentFilter;
    }
}
