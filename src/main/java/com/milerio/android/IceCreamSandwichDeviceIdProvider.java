/*
 * Adds no behaviour to HoneycombDeviceIdProvider; the factory returns it for API levels 14 to 20.
 */
package com.milerio.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

/*
 * Device identifier provider used from API level 14
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IceCreamSandwichDeviceIdProvider extends HoneycombDeviceIdProvider {

	protected IceCreamSandwichDeviceIdProvider(Context context, int apiLevel) {
		super(context, apiLevel);
	}

}
