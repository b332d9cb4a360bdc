/*
 * Builds lookup tables from enum ordinals to small case numbers. StopOrRemove STOP and REMOVE map
 * to 1 and 2, ConnectionError.NO_CLIENT_CONNECTED maps to 1, and AdapterState DISABLED, READY and
 * NOT_AVAILABLE map to 1, 2 and 3. Any ordinal not listed holds 0.
 */
package com.milerio.bluepiano.barcodekbd;

import com.milerio.bluepiano.barcodekbd.notify.StopOrRemove;
import com.milerio.stdio.adapter.AdapterState;
import com.milerio.stdio.error.ConnectionError;

final class EnumSwitchMaps {

    /**
     * Indexed by StopOrRemove ordinals as the name stands; each array is sized from its enum's
     * values() at class load.
     */
    static final int[] $SwitchMap$com$milerio$bluepiano$barcodekbd$action$DeviceAction = new int[StopOrRemove.values().length];
    static final int[] $SwitchMap$com$milerio$stdio$error$ErrorCode;
    static final int[] $SwitchMap$com$milerio$stdio$adapter$AdapterState;

    static {
        // Each assignment is guarded on its own, so a constant missing at run time throws
        // NoSuchFieldError for that line only, leaving its slot at 0 while the others are still
        // filled.
        try {
            $SwitchMap$com$milerio$bluepiano$barcodekbd$action$DeviceAction[StopOrRemove.STOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$milerio$bluepiano$barcodekbd$action$DeviceAction[StopOrRemove.REMOVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$milerio$stdio$error$ErrorCode = new int[ConnectionError.values().length];
        try {
            $SwitchMap$com$milerio$stdio$error$ErrorCode[ConnectionError.NO_CLIENT_CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$milerio$stdio$adapter$AdapterState = new int[AdapterState.values().length];
        try {
            $SwitchMap$com$milerio$stdio$adapter$AdapterState[AdapterState.DISABLED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$milerio$stdio$adapter$AdapterState[AdapterState.READY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$milerio$stdio$adapter$AdapterState[AdapterState.NOT_AVAILABLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
