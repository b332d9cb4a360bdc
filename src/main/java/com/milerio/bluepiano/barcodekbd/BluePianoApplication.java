/*
 * Application class for the keyboard. On creation it builds the camera configuration singleton
 * before the base class initializes, then sets a static flag from the package name, caches the app
 * name, starts the stdio platform layer and registers the fragment factory. It adds keyboard,
 * stdio, shortcut and keyboard-filter preference filters after the base backup filters. License
 * requests open the keyboard preferences screen.
 */
package com.milerio.bluepiano.barcodekbd;

import android.app.Activity;
import android.content.Intent;

import com.android.inputmethod.latin.utils.FragmentUtils;
import com.android.inputmethod.milerio.preferences.PreferencesFilterKeyboard;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.TApplicationBase;
import com.milerio.android.barcodekbd.XmlResourceIds;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;
import com.milerio.android.preference.BackupException;
import com.milerio.android.preference.BackupManager;
import com.milerio.bluepiano.barcodekbd.activity.CameraKeyboardPreferences;
import com.milerio.bluepiano.barcodekbd.shortcut.BluePianoPreferences;
import com.milerio.bluepiano.barcodekbd.shortcut.StdIoPreferences;
import com.milerio.stdio.PlatformCharacteristics;
import com.milerio.stdio.android.AndroidPlatform;

public class BluePianoApplication extends TApplicationBase {

	/**
	 * Set once in onCreate from the package name; reads before application creation see false.
	 */
	public static boolean isMeshConnect = false;

	@Override
	public void onCreate() {

		// Runs before super.onCreate, so the configuration singleton exists before base
		// initialization and before the keyboard service later calls getInstance.
		BluePianoCameraConfiguration.create(this, BluePianoCameraConfiguration.class);

		super.onCreate();

		// Plain substring match, so any package id containing this text sets the flag.
		isMeshConnect = this.getPackageName().contains("meshconnect");

		/*
		 * Cache the application name
		 */
		fallbackMessage = getAppName();

		/*
		 * Initialize the stdio platform
		 */

		PlatformCharacteristics.initialize(new AndroidPlatform(
			getApplicationContext()));

		/*
		 * Register the fragments class with FragmentUtils
		 */
		try {
			// Both failures are only logged as warnings, so startup goes on without the fragment
			// registration.
			FragmentUtils.createInstance(BluePianoFragments.class);
		} catch (IllegalAccessException e) {
			logW(e.getMessage());
		} catch (InstantiationException e) {
			logW(e.getMessage());
		}
	}

	@Override
	public String getAppName() {
		// Falls back to the string resource when called before onCreate has cached the name.
		if (fallbackMessage == null) {
			fallbackMessage = getString(StringRes.app_name_bluepiano);
		}

		return fallbackMessage;
	}

	@Override
	protected final void configurePreferences(final BackupManager backupManager) {
		// Base filters are added first. A BackupException from any addFilter below skips the
		// remaining additions and is only logged.
		super.configurePreferences(backupManager);

		try {
			backupManager.addFilter(BarcodeKbdPreferences
				.create());

			backupManager.addFilter(StdIoPreferences.create());

			backupManager.addFilter(BluePianoPreferences.create());

			final PreferencesFilterKeyboard prefsKeyboard =
				PreferencesFilterKeyboard.createDefault(this);

			// The filter gets its external XML resource before it is added, so the backup manager
			// receives it fully configured.
			prefsKeyboard.registerResourceFileExternal(XmlResourceIds.keyboard_filter);

			backupManager.addFilter(prefsKeyboard);

		} catch (BackupException e) {
			logW(e.getMessage());
		}
	}

	@Override
	public final Intent buildLicenseIntent(final Activity activity) {
		// License requests open the camera keyboard preferences activity, using the calling
		// activity as context.
		return new Intent(activity, CameraKeyboardPreferences.class);
	}
}
