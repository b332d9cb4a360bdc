/*
 * Adds no behaviour to SerialDeviceIdProvider; the factory returns it for API levels 11 to 13.
 */
package com.milerio.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

/*
 * Device identifier provider used from API level 11
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HoneycombDeviceIdProvider extends SerialDeviceIdProvider {

	protected HoneycombDeviceIdProvider(Context context, int apiLevel) {
		super(context, apiLevel);
	}
}
