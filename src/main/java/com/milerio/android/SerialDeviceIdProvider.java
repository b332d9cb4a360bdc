/*
 * Extends the base provider with a serial number lookup for API 9 and above, and falls back to the
 * base class's Android ID. It also records the screen size bucket from the configuration at
 * construction time.
 */
package com.milerio.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.lang.reflect.Method;

/*
 * Used from API level 5; reads the device serial number when available
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class SerialDeviceIdProvider extends DeviceIdProvider {

    private int screenSize;

    protected SerialDeviceIdProvider(Context context, int apiLevel) {
        super(context, apiLevel);

        int screenLayout = this.context.getResources().getConfiguration().screenLayout;

        // The sizes are tested largest first because their values overlap as bits: a LARGE layout
        // (3) would also pass the NORMAL (2) and SMALL (1) tests. Example: a NORMAL layout (2)
        // fails XLARGE (4) and fails LARGE (2 & 3 = 2, not 3), then matches NORMAL. An undefined
        // size leaves 0.
        int[] sizes = {
            Configuration.SCREENLAYOUT_SIZE_XLARGE,
            Configuration.SCREENLAYOUT_SIZE_LARGE,
            Configuration.SCREENLAYOUT_SIZE_NORMAL,
            Configuration.SCREENLAYOUT_SIZE_SMALL
        };

        int foundSize = 0;
        for (int size : sizes) {

            if ((screenLayout & size) == size) {
                foundSize = size;
                break;
            }
        }

        this.screenSize = foundSize;
    }

    /**
     * @return the android.os.SystemProperties ril.serialnumber
     */
    private static String getSerialProperty() {
        String serialString = null;

        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method systemPropertiesMethod = systemPropertiesClass.getMethod("get", String.class, String.class);
            // SystemProperties.get is static, so the receiver argument is ignored. An absent
            // property yields the "" default, and any reflection failure leaves null.
            serialString = (String)systemPropertiesMethod.invoke(systemPropertiesClass, "ril.serialnumber", "");

        } catch (Exception ex) {
            ;
        }

        return serialString;
    }

    @Override
    @SuppressLint("NewApi")
    public String getSerialNumber(boolean withLabel) {
        String prefix;
        String retval = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            retval = getSerialProperty();
            if (retval == null || retval.isEmpty()) {
                retval = Build.SERIAL;
            }

            if (retval != null && !retval.isEmpty()) {
                if (withLabel) {
                    prefix = "SERIAL://";
                    String str = prefix.concat(String.valueOf(retval));

                    return str;
                }
                return retval;
            }
        }

        // Below API 9, or when both sources are empty, the Android ID is returned without a label.
        retval = super.getSerialNumber(withLabel);
        return retval;
    }

}
