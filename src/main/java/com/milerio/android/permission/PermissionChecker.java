package com.milerio.android.permission;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.milerio.android.util.DeviceSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks of runtime permissions and of the device settings that a scan source needs.
 */
public final class PermissionChecker {

	private PermissionChecker() {
	}

	/**
	 * @return true when every one of the permissions is granted
	 */
	public static boolean hasPermissions(Context context, String[] permissions) {
		return findMissingPermissions(context, permissions).isEmpty();
	}

	/**
	 * @return the permissions that are not granted, in the given order
	 */
	public static List<String> findMissingPermissions(Context context, String[] permissions) {
		List<String> missing = new ArrayList<String>();
		if (permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			}
		}
		return missing;
	}

	/**
	 * @return true when Bluetooth is asked for and the device has an adapter that is off
	 */
	public static boolean isBluetoothRequested(boolean requested) {
		if (!requested) {
			return false;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && !adapter.isEnabled();
	}

	/**
	 * @return true when GPS is asked for and is off
	 */
	public static boolean isGpsRequired(Context context, boolean requested) {
		return requested && !DeviceSettings.isGpsEnabled(context);
	}
}
