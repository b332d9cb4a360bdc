package com.milerio.android.permission;

import com.milerio.android.R;

/**
 * The runtime permissions that the apps ask for, each with the texts of the permission list.
 */
public enum Permission {

	CAMERA("android.permission.CAMERA", R.string.permission_camera_title, R.string.permission_camera_label),
	READ_CONTACTS("android.permission.READ_CONTACTS", R.string.permission_contacts_title, R.string.permission_contacts_label),
	READ_PHONE_STATE("android.permission.READ_PHONE_STATE", R.string.permission_phone_title, R.string.permission_phone_label),
	WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE", R.string.permission_storage_title, R.string.permission_storage_label);

	private final String permissionName;
	private final int titleRes;
	private final int labelRes;

	Permission(String permissionName, int titleRes, int labelRes) {
		this.permissionName = permissionName;
		this.titleRes = titleRes;
		this.labelRes = labelRes;
	}

	/**
	 * @return the Android name, e.g. "android.permission.CAMERA"
	 */
	public String getPermissionName() {
		return permissionName;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getLabelRes() {
		return labelRes;
	}

	/**
	 * @return the permission of the Android name, null for a name not listed here
	 */
	public static Permission fromName(String name) {
		for (Permission permission : values()) {
			if (permission.permissionName.equals(name)) {
				return permission;
			}
		}
		return null;
	}
}
