package com.milerio.android.barcodekbd;

/**
 * What the scan key reads: barcodes, NFC tags or both. Stored by name under BARCODEKBD.SCAN_DEVICE.
 */
public enum ReaderMode {
    BARCODE,
    NFC,
    BOTH,
    INVALID
}
