package com.milerio.android;

import android.content.Context;

/**
 * Default implementation of DeviceIdProvider, used for API levels lower than
 * 5 (Android Eclair).
 * 
 */
public final class LegacyDeviceIdProvider extends DeviceIdProvider {

	/**
	 * Adds nothing, so the serial number is the Android ID.
	 */
	protected LegacyDeviceIdProvider(Context context, int apiLevel) {
		super(context, apiLevel);
	}
}
