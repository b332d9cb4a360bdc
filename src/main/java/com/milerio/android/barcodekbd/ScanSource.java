/*
 * Lists the scan sources a scan request can be routed to.
 */
package com.milerio.android.barcodekbd;

public enum ScanSource {
    BARCODE_SOFTWARE,
    BARCODE_HARDWARE,
    NFC,
    EXTERNAL_ACTION
}
