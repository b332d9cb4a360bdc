/*
 * Picks the DeviceIdProvider subclass for the API level the device reports. That level is fixed
 * once in SDK_LEVEL when the class loads. The checks run from the lowest threshold to the highest,
 * so the first threshold above the level decides the class.
 */
package com.milerio.android;

import android.content.Context;
import android.os.Build;

/**
 * Factory class for DeviceIdProvider object.
 * It creates the correct object according to the SDK
 *
 */
public final class DeviceIdProviderFactory {

    public static final int SDK_LEVEL = Build.VERSION.SDK_INT;

    public static DeviceIdProvider create(Context context) {
        if (SDK_LEVEL < Build.VERSION_CODES.ECLAIR) {
            return new LegacyDeviceIdProvider(context, SDK_LEVEL);
        }

        if (SDK_LEVEL < Build.VERSION_CODES.HONEYCOMB) {
            return new SerialDeviceIdProvider(context, SDK_LEVEL);
        }

        if (SDK_LEVEL < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new HoneycombDeviceIdProvider(context, SDK_LEVEL);
        }

        if (SDK_LEVEL < Build.VERSION_CODES.LOLLIPOP) {
            return new IceCreamSandwichDeviceIdProvider(context, SDK_LEVEL);
        }

        // Example: level 23 passes the checks for 5, 11, 14 and 21 and stops here, giving a
        // LollipopDeviceIdProvider. Level 26 and above get OreoDeviceIdProvider.
        if (SDK_LEVEL < Build.VERSION_CODES.O) {
            return new LollipopDeviceIdProvider(context, SDK_LEVEL);
        }

        return new OreoDeviceIdProvider(context, SDK_LEVEL);
    }

}
