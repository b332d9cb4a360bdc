/*
 * Adds no behaviour to IceCreamSandwichDeviceIdProvider; the factory returns it for API levels 21
 * to 25.
 */
package com.milerio.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

/*
 * Device identifier provider used from API level 21
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopDeviceIdProvider extends IceCreamSandwichDeviceIdProvider {

	public LollipopDeviceIdProvider(Context context, int apiLevel) {
		super(context, apiLevel);
	}

}
