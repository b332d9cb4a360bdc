package com.milerio.android.barcodekbd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.milerio.android.barcodekbd.scandata.ScanDataSource;
import com.milerio.android.util.EnumNames;

/**
 * Filters and sends the broadcasts that simulate key input from scan-data.
 */
@SuppressLint("ParcelCreator")
public class ScanDataBroadcast extends IntentFilter {

    static final String SIMULATE_KEYS_ACTION = EnumNames.qualifiedName(ScanDataBroadcast.class, "SIMULATE_KEYS");
    static final String EXTRA_SCAN_DATA = EnumNames.qualifiedName(ScanDataBroadcast.class, "scanData");

    /**
     * Matches only SIMULATE_KEYS_ACTION; register it for the receiver of sendScanData broadcasts.
     */
    ScanDataBroadcast() {
        super(SIMULATE_KEYS_ACTION);
    }
    
    /**
     * Broadcasts scan data.
     * 
     * @param context the context
     * @param scanData the scan-data to send
     */
    public static void sendScanData(final Context context, final ScanDataSource scanData) {
        // The intent names this app's package, so only its own receivers get it. This
        // putExtra overload needs ScanDataSource to be Parcelable or Serializable.
        final Intent sendIntent = new Intent(SIMULATE_KEYS_ACTION);
        sendIntent.setPackage(context.getPackageName());
        sendIntent.putExtra(EXTRA_SCAN_DATA, scanData);
        context.sendBroadcast(sendIntent);
    }
}
