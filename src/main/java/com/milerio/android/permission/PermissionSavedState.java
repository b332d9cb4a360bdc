package com.milerio.android.permission;

import android.content.Intent;
import android.os.Bundle;

/**
 * What PermissionActivity checks: the runtime permissions, Bluetooth and GPS. It is read from the
 * starting intent or from the saved instance state, under the same keys.
 */
final class PermissionSavedState {

	private String[] permissions = new String[0];
	private boolean bluetooth;
	private boolean gps;

	void restore(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			restore(intent.getExtras());
		}
	}

	void restore(Bundle state) {
		String[] names = state.getStringArray(PermissionActivity.permissionsExtra);
		permissions = names == null ? new String[0] : names;
		bluetooth = state.getBoolean(PermissionActivity.bluetoothExtra, false);
		gps = state.getBoolean(PermissionActivity.gpsExtra, false);
	}

	void save(Bundle state) {
		state.putStringArray(PermissionActivity.permissionsExtra, permissions);
		state.putBoolean(PermissionActivity.bluetoothExtra, bluetooth);
		state.putBoolean(PermissionActivity.gpsExtra, gps);
	}

	String[] getPermissions() {
		return permissions;
	}

	boolean getBluetooth() {
		return bluetooth;
	}

	boolean getGps() {
		return gps;
	}
}
