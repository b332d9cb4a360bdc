package com.milerio.android.barcodekbd.activity;

import com.milerio.android.barcodekbd.ScanSource;
import com.milerio.android.barcodekbd.ScanState;

/**
 * Tables from ScanState and ScanSource ordinals to case numbers from 1 to 4; an entry left at 0
 * has no case.
 */
final class StateAndSourceSwitchMap {
    static final int[] $SwitchMap$com$milerio$android$barcodekbd$ScanState = new int[ScanState.values().length];
    static final int[] $SwitchMap$com$milerio$android$barcodekbd$ScanSource;

    static {
        // Each entry is guarded so an enum constant missing at run time only leaves its entry at 0
        // instead of failing class loading.
        try {
            $SwitchMap$com$milerio$android$barcodekbd$ScanState[ScanState.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$com$milerio$android$barcodekbd$ScanState[ScanState.ON.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$com$milerio$android$barcodekbd$ScanState[ScanState.SUCCESS.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            $SwitchMap$com$milerio$android$barcodekbd$ScanState[ScanState.FAILURE.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        // Sized by the number of ScanSource values, so every ordinal has a slot even if it has no
        // case.
        $SwitchMap$com$milerio$android$barcodekbd$ScanSource = new int[ScanSource.values().length];
        try {
            $SwitchMap$com$milerio$android$barcodekbd$ScanSource[ScanSource.BARCODE.ordinal()] = 1;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            $SwitchMap$com$milerio$android$barcodekbd$ScanSource[ScanSource.NFC.ordinal()] = 2;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            $SwitchMap$com$milerio$android$barcodekbd$ScanSource[ScanSource.BOTH.ordinal()] = 3;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            $SwitchMap$com$milerio$android$barcodekbd$ScanSource[ScanSource.INVALID.ordinal()] = 4;
        } catch (NoSuchFieldError unused8) {
        }
    }
}
