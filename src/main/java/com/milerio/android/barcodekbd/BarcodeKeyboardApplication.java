/*
 * Application subclass that prepares the camera configuration and a fragment utility before normal
 * startup. It supplies the app name and plugs barcode and keyboard preference filters into the
 * backup manager. It also points the license screen at the keyboard preferences activity.
 */
package com.milerio.android.barcodekbd;

import android.app.Activity;
import android.content.Intent;

import com.android.inputmethod.latin.utils.FragmentUtils;
import com.android.inputmethod.milerio.preferences.PreferencesFilterKeyboard;
import com.milerio.android.barcodekbd.activity.CameraKeyboardPreferences;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;
import com.milerio.android.preference.BackupException;
import com.milerio.android.preference.BackupManager;

public class BarcodeKeyboardApplication extends TApplicationBase {

	/*
	 * (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		// The camera configuration instance is created before super.onCreate(), so it already
		// exists while the base class initializes.
		CameraConfiguration.createInstance(this, CameraConfiguration.class);
		super.onCreate();
		try {
			// A reflection failure is only logged and startup carries on.
			FragmentUtils.createInstance(BarcodeFragmentUtils.class);
		} catch (IllegalAccessException | InstantiationException exc) {
			logW(exc.getMessage());
		}
	}

	@Override
	public final String getAppName() {
		// The name is read from resources on the first call and the cached value is returned
		// afterwards.
		if (fallbackMessage == null)
			fallbackMessage = getString(StringRes.app_name);

		return fallbackMessage;
	}

	@Override
	protected final void configurePreferences(final BackupManager mgr) {
		super.configurePreferences(mgr);
		// If the first addFilter throws, the keyboard filter is never built or added, because both
		// share one try block.
		try {
			mgr.addFilter(BarcodeKbdPreferences.create());
			PreferencesFilterKeyboard keyboards = PreferencesFilterKeyboard
					.createDefault(this);
			keyboards.registerResourceFileExternal(XmlResourceIds.preferences_keyboard);
			mgr.addFilter(keyboards);
		} catch (BackupException be) {
			logW(be.getMessage());
		}
	}

	@Override
	public final Intent buildLicenseIntent(final Activity intendingActivity) {
		return new Intent(intendingActivity, CameraKeyboardPreferences.class);
	}

}
