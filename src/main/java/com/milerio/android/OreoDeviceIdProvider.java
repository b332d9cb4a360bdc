/*
 * From API 26, replaces the serial lookup with Build.getSerial, which throws SecurityException
 * when access is not granted. Everything else comes from the parent classes.
 */
package com.milerio.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

/*
 * Device identifier provider used from API level 26
 */
@TargetApi(Build.VERSION_CODES.O)
public final class OreoDeviceIdProvider extends LollipopDeviceIdProvider {

	public OreoDeviceIdProvider(Context context, int apiLevel) {
		super(context, apiLevel);
	}

	@Override
	public final String getSerialNumber(boolean withLabel) {
		String result;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			result = super.getSerialNumber(withLabel);
		} else {
			try {
				result = Build.getSerial();
			} catch (SecurityException se) {
				// The "---" marker is the value that TApplication.hasValidDeviceId tests for.
				result = "---";
				Log.e("Device Factory", "Cannot read serial numer: " + se.getLocalizedMessage(), se);
			}
		}

		return result;
	}
}
