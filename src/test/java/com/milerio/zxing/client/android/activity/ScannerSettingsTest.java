/*
 * Checks the scanner settings screen and the stored scanner settings, under an application whose
 * package manager resolves the SCAN action to one external activity. The first test waits for the
 * registry to list that activity and opens the preference screen. It then drives the screen's
 * change listeners and follows the values through ZxingPreferences, the mirrored preferences_*
 * keys and a backup export, import and apply. The second test writes odd stored values and checks
 * the fallback that ZxingPreferences reads back for each.
 */
package com.milerio.zxing.client.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.google.zxing.BarcodeFormat;
import com.milerio.android.barcodekbd.KeyboardHost;
import com.milerio.android.preference.BackupManager;
import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.zxing.client.android.CaptureOptionRegistry;
import com.milerio.zxing.client.android.ScannerMode;
import com.milerio.zxing.client.android.ZxingPreferences;
import com.milerio.zxing.client.android.ZxingTestApplication;
import com.milerio.zxing.client.android.preferences.ScannerPreferences;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every test here runs under WithExternalScanner, so the SCAN resolver is always registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScannerSettingsTest.WithExternalScanner.class)
public class ScannerSettingsTest {

	/** The application, on a device where another app answers the SCAN action. */
	public static class WithExternalScanner extends ZxingTestApplication {
		@Override
		public void onCreate() {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "org.example.scanner";
			info.activityInfo.name = "org.example.scanner.Scan";
			info.nonLocalizedLabel = "Example Scanner";
			// The resolver entry is added before super.onCreate, so it is already in place when
			// the application and its scanner registry start up.
			shadowOf(getPackageManager()).addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN"), info);
			super.onCreate();
		}
	}

	/** What the screen does when the user changes the preference. */
	private static boolean change(Preference preference, Object value) {
		// Only the listener runs here, not Preference's own persisting. Its result says whether
		// the change is accepted, and it throws NullPointerException if the preference has no
		// listener.
		return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	@Test
	public void screenListsScannersAndSettingsReachTheScannerAndTheBackup() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CaptureOptionRegistry registry = CaptureOptionRegistry.getInstance(app);
		// The external scanner's id is its package and activity name joined by a slash.
		assertTrue(KeyboardHost.await(() -> registry.findById("org.example.scanner/org.example.scanner.Scan") != null));
		CameraScannerInternalExtendedPreferences screen = Robolectric.setupActivity(CameraScannerInternalExtendedPreferences.class);
		ListPreference scanners = (ListPreference) screen.findPreference(ScannerPreferences.cameraScanner);
		// The three $ values come first, and the resolved activity comes after them, so its label
		// is entry 3.
		assertArrayEquals(new CharSequence[] { "$system", "$landscape", "$portrait", "org.example.scanner/org.example.scanner.Scan" }, scanners.getEntryValues());
		assertEquals("Example Scanner", scanners.getEntries()[3]);

		// the settings reach the keys that the camera manager and the beep read
		change(screen.findPreference(ScannerPreferences.flashEnabled), true);
		change(screen.findPreference(ScannerPreferences.silentScan), true);
		assertEquals("ON", PreferenceManager.getDefaultSharedPreferences(app).getString("preferences_front_light_mode", null));
		// The default of true makes this fail unless the silent-scan change really wrote false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("preferences_play_beep", true));
		((MultiSelectListPreference) screen.findPreference(ScannerPreferences.barcode2dList)).setValues(Collections.singleton("QR_CODE"));
		ZxingPreferences settings = ZxingPreferences.fromContext(app);
		// Setting the multi-select values persists them, so the formats read back as QR_CODE only.
		assertEquals(Collections.singletonList(BarcodeFormat.QR_CODE), settings.getFormats());
		// The setters take strings or boxed values and return true when they accept them; "250" is
		// then read back as 250L.
		assertTrue(settings.setScanDelay("250"));
		assertTrue(settings.setScanAreaEnabled(Boolean.TRUE));
		assertEquals(250L, settings.getScanDelay());

		// an external scanner turns the built-in scanner's options off
		assertTrue(change(scanners, "org.example.scanner/org.example.scanner.Scan"));
		// Accepting the external scanner disables the built-in scanner's flash option.
		assertFalse(screen.findPreference(ScannerPreferences.flashEnabled).isEnabled());

		// the backup filter carries the settings out and back, and moves the old focus key
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		BackupManager backup = BackupManager.getInstance();
		backup.exportPreferences();
		DefaultedPreferences prefs = new DefaultedPreferences(app);
		prefs.putAsString(ScannerPreferences.batchPause, "5");
		prefs.putBoolean(ScannerPreferences.flashEnabled, false);
		// Both writes after the export are meant to be undone by the import; the asserts below
		// read values that were set before the export.
		backup.importPreferences(backup.getExportPath());
		assertEquals(250L, settings.getScanDelay());
		assertTrue(settings.isScanAreaEnabled());
		assertEquals("ON", prefs.getString("preferences_front_light_mode", null));
		prefs.putBoolean("ZXING_AUTO_FOCUS_COMPATIBILITY_MODE", true);
		prefs.remove("ZXING_VERSION");
		// With the old boolean focus key set and the version key removed, apply leaves
		// autoFocusMode as Compatibility.
		backup.apply();
		assertEquals("Compatibility", prefs.getString(ScannerPreferences.autoFocusMode, null));
	}

	@Test
	public void storedSettingsFallBackToWorkingValues() {
		Application app = RuntimeEnvironment.getApplication();
		DefaultedPreferences prefs = new DefaultedPreferences(app);
		ZxingPreferences settings = ZxingPreferences.fromContext(app);
		// nothing chosen: every format, the reader's own character set, the first scanner listed
		assertEquals(BarcodeFormat.values().length, settings.getFormats().size());
		prefs.putAsString(ScannerPreferences.defaultCharset, "DEFAULT");
		// "DEFAULT" yields null, so the reader keeps its own character set.
		assertNull(settings.getScannerKey());
		prefs.putAsString(ScannerPreferences.defaultCharset, "ISO-8859-1");
		// A real charset name is returned as stored.
		assertEquals("ISO-8859-1", settings.getScannerKey());
		prefs.putAsString(ScannerPreferences.cameraScanner, "org.gone/.Scanner");
		// An id that no installed app answers falls back to the registry's default scanner.
		assertEquals(CaptureOptionRegistry.getInstance(app).getDefault(), settings.getSelectedScanner());
		prefs.putAsString(ScannerPreferences.autoFocusMode, "Sideways");
		// An unknown focus mode name falls back to ScannerMode.Normal.
		assertEquals(ScannerMode.Normal, settings.getFocusMode());
	}
}
