/*
 * Fills both tables once, in the static initializer, the first time the class is used.
 */
package com.milerio.android.barcodekbd.activity;

import com.milerio.android.barcodekbd.FeedbackState;
import com.milerio.android.barcodekbd.ReaderMode;

/**
 * Tables from FeedbackState and ReaderMode ordinals to case numbers from 1 to 4; an entry left at 0
 * has no case.
 */
final class StateAndSourceSwitchMap {
    /**
     * Indexed by FeedbackState ordinal and sized to the enum's constant count: OFF gives 1, ON 2,
     * SUCCESS 3, FAILURE 4.
     */
    static final int[] $SwitchMap$com$milerio$android$barcodekbd$ScanState = new int[FeedbackState.values().length];
    /**
     * Indexed by ReaderMode ordinal: BARCODE gives 1, NFC 2, BOTH 3, INVALID 4. It is allocated
     * inside the static block after the first table is filled.
     */
    static final int[] $SwitchMap$com$milerio$android$barcodekbd$ScanSource;

    static {
        // Each store has its own try, so a NoSuchFieldError for one constant leaves only that slot
        // at 0.
        try {
            $SwitchMap$com$milerio$android$barcodekbd$ScanState[FeedbackState.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$com$milerio$android$barcodekbd$ScanState[FeedbackState.ON.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$com$milerio$android$barcodekbd$ScanState[FeedbackState.SUCCESS.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            $SwitchMap$com$milerio$android$barcodekbd$ScanState[FeedbackState.FAILURE.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        $SwitchMap$com$milerio$android$barcodekbd$ScanSource = new int[ReaderMode.values().length];
        try {
            $SwitchMap$com$milerio$android$barcodekbd$ScanSource[ReaderMode.BARCODE.ordinal()] = 1;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            $SwitchMap$com$milerio$android$barcodekbd$ScanSource[ReaderMode.NFC.ordinal()] = 2;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            $SwitchMap$com$milerio$android$barcodekbd$ScanSource[ReaderMode.BOTH.ordinal()] = 3;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            $SwitchMap$com$milerio$android$barcodekbd$ScanSource[ReaderMode.INVALID.ordinal()] = 4;
        } catch (NoSuchFieldError unused8) {
        }
    }
}
