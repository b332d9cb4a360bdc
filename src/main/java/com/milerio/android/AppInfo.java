/*
 * Keeps a snapshot of application details read once from a TApplication. init builds a new
 * instance and replaces any earlier one. getInstance returns null until init has run, and both
 * methods are synchronized on the class. The constructor copies the values as they are at that
 * moment, so later changes in TApplication are not seen.
 */
package com.milerio.android;

import android.content.res.Resources;

import com.milerio.android.license.LicenseInfo;

public final class AppInfo {

	private static AppInfo instance;

	/*--------------------------------------------------------------*/

	public static synchronized AppInfo init(TApplication tApp) {
		instance = new AppInfo(tApp);
		return instance;
	}

	public static synchronized AppInfo getInstance() {
		return instance;
	}

	/*--------------------------------------------------------------*/

	private String appName;
	private String deviceId;
	private String versionName;
	private int versionCode;
	private LicenseInfo licenseManager;
	private boolean resourceFlag;
	private boolean demo;

	/*--------------------------------------------------------------*/

	private AppInfo(TApplication tApp) {
		this.appName = tApp.getAppName();
		// Holds the device identifier, not a display label. TApplication.getDisplayName returns
		// the IMEI-based id or the serial fallback, and that call also creates TApplication's
		// device id provider.
		this.deviceId = tApp.getDisplayName();
		this.versionName = tApp.getPackageVersionName();
		this.versionCode = tApp.getPackageVersionCode();
		// Stores whatever getLicenseManager returns at this point, so it is null if init runs
		// before TApplication has created its license manager.
		this.licenseManager = tApp.getLicenseManager();
		this.demo = tApp.isDemoPackage();
		Resources resources = tApp.getResources();
		this.resourceFlag = resources.getBoolean(R.bool.app_info_flag);

	}

	/*--------------------------------------------------------------*/

	/**
	 * @return the appName
	 */
	public final String getAppName() {
		return this.appName;
	}

	/**
	 * @return the device id, as TApplication.getDisplayName gave it at init
	 */
	public final String getDeviceId() {
		return this.deviceId;
	}

	/**
	 * @return the versionName
	 */
	public final String getVersionName() {
		return this.versionName;
	}

	/**
	 * @return the versionCode
	 */
	public final int getVersionCode() {
		return this.versionCode;
	}

	/**
	 * @return the licenseManager
	 */
	public final LicenseInfo getLicenseManager() {
		return this.licenseManager;
	}

}
