/*
 * Callback that receives the data of each completed scan.
 */
package com.milerio.android.barcodekbd.device;

import com.milerio.android.barcodekbd.scandata.ScanDataSource;

public interface ScanResultListener {
    
    void onScanResult(ScanDataSource scanData);
}
