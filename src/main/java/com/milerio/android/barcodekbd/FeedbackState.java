package com.milerio.android.barcodekbd;

/**
 * When the NFC reader vibrates: never, on every read, on success or on failure. Stored by name
 * under BARCODEKBD.NFC_VIBRATE.
 */
public enum FeedbackState {
    OFF,
    ON,
    SUCCESS,
    FAILURE
}
