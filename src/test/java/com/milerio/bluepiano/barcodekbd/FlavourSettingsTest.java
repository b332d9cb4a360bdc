/*
 * Checks the flavour's setup, settings and demo screens with Robolectric activities. Results are
 * read from the stored device configuration, from the default shared preferences, and from the
 * intents that the shadow application records. Tests call listeners or click views directly
 * instead of going through the whole user flow. One test switches to the billing application
 * through its own Config, so the demo dialog can offer a purchase.
 */
package com.milerio.bluepiano.barcodekbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milerio.android.TApplication;
import com.milerio.android.barcodekbd.KeyboardHost;
import com.milerio.android.preference.CommonPreferenceKeys;
import com.milerio.android.preference.BackupManager;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;
import com.milerio.android.vending.billing.activity.IabListActivity;
import com.milerio.bluepiano.barcodekbd.activity.BluePianoTextShortcutListActivity;
import com.milerio.bluepiano.barcodekbd.activity.CameraKeyboardPreferences;
import com.milerio.bluepiano.barcodekbd.activity.DemoJammerActivityBase;
import com.milerio.bluepiano.barcodekbd.activity.SettingsActivityOverride;
import com.milerio.bluepiano.barcodekbd.activity.SetupWizardActivityOverride;
import com.milerio.bluepiano.barcodekbd.shortcut.StdIoPreferenceWriter;
import com.milerio.bluepiano.barcodekbd.shortcut.StdIoPreferences;
import com.milerio.bluepiano.barcodekbd.shortcut.ViewMode;
import com.milerio.stdio.android.preference.DeviceConfigStore;
import com.milerio.stdio.connection.DataSourceType;
import com.milerio.stdio.device.DeviceSettings;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The flavour's setup and settings screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BluePianoTestApplication.class)
public class FlavourSettingsTest {

	@Test
	public void setupOpensTheFlavoursSettingsWhichSetTheDeviceTypeAndOpenTheShortcuts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity setup = Robolectric.buildActivity(SetupWizardActivityOverride.class).setup().get();
		ViewGroup steps = (ViewGroup) setup.findViewById(android.R.id.content);
		((ViewGroup) steps.getChildAt(0)).getChildAt(3).performClick();
		assertEquals(SettingsActivityOverride.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		CameraKeyboardPreferences settings = Robolectric.buildActivity(CameraKeyboardPreferences.class).setup().get();
		Preference type = settings.findPreference(StdIoPreferences.firstDeviceTypeKey);
		// Calls the change listener directly, as the preference framework would. It must write the
		// type into the stored device configuration.
		type.getOnPreferenceChangeListener().onPreferenceChange(type, "BLUETOOTH_SERVER");
		assertEquals(DataSourceType.BLUETOOTH_SERVER, new DeviceConfigStore(app).readSingleDevice().getDataSourceType());

		Preference shortcuts = settings.findPreference(BarcodeKbdPreferences.textShortcuts);
		shortcuts.getOnPreferenceClickListener().onPreferenceClick(shortcuts);
		Intent list = shadowOf(app).getNextStartedActivity();
		assertEquals(BluePianoTextShortcutListActivity.class.getName(), list.getComponent().getClassName());
		// The list is started in OPTIONS mode, passed as a serializable extra.
		assertEquals(ViewMode.OPTIONS, list.getSerializableExtra("BLUEPIANO_ACTIVITY_START_FROM"));
	}

	@Test
	public void aRestoredBackupKeepsTheDeviceAndItsTypeName() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Storage permissions are granted so the export can write the backup file and the import
		// can read it.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		new DeviceConfigStore(app).writeSingleDevice(new DeviceSettings(DataSourceType.BLUETOOTH_SERVER));
		CameraKeyboardPreferences settings = Robolectric.setupActivity(CameraKeyboardPreferences.class);
		// Exports while the device is a server. The file's path is then taken from BackupManager.
		settings.onPreferenceClick(settings.findPreference(CommonPreferenceKeys.PREFERENCES_EXPORT));
		File backup = new File(BackupManager.getInstance().getExportPath());

		// Changing the device to a client gives the import below something to undo.
		new DeviceConfigStore(app).writeSingleDevice(new DeviceSettings(DataSourceType.BLUETOOTH_CLIENT));
		settings.onPreferenceClick(settings.findPreference(CommonPreferenceKeys.PREFERENCES_IMPORT));
		// Import asks for a file through a picker. The result is fed back with the exported file's
		// URI.
		Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
		shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));

		// Both the device configuration and the type preference are back to the server type.
		assertEquals(DataSourceType.BLUETOOTH_SERVER, new DeviceConfigStore(app).readSingleDevice().getDataSourceType());
		assertEquals("BLUETOOTH_SERVER", PreferenceManager.getDefaultSharedPreferences(app)
				.getString(StdIoPreferences.firstDeviceTypeKey, null));
	}

	@Test
	@Config(application = BluePianoBillingTestApplication.class)
	public void theDemoScreenOffersThePurchaseWhileUnlicensed() throws Exception {
		TApplication app = (TApplication) RuntimeEnvironment.getApplication();
		DemoJammerActivityBase demo = Robolectric.buildActivity(DemoJammerActivityBase.class).setup().get();
		// Gaining window focus is what brings up the demo dialog in this test.
		demo.onWindowFocusChanged(true);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(app.isBillingSupported());
		assertEquals("This is the demo version. Tap Buy to buy the full version.",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// the purchase screen needs a network: the phone is on WiFi
		ShadowConnectivityManager networks = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
		networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
		// The neutral button starts the purchase. After idling, the purchase list is the next
		// started activity and the app is still unlicensed.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		KeyboardHost.idle();
		assertEquals(IabListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(app.getLicenseState().isLicensed());
	}

	private static NetworkInfo network(int type, String name, boolean connected) {
		// The type name is set by reflection on mTypeName, so the info reports WIFI or MOBILE.
		NetworkInfo network = ShadowNetworkInfo.newInstance(null, type, 0, true, connected);
		ReflectionHelpers.setField(network, "mTypeName", name);
		return network;
	}

	@Test
	public void aWriterMadeFromAContextStoresTheDeviceType() {
		Application app = RuntimeEnvironment.getApplication();
		// A writer built from just a Context stores the type in the default shared preferences
		// under the first device's key.
		new StdIoPreferenceWriter(app).setConfigValue("TCP_CLIENT");
		assertEquals("TCP_CLIENT", PreferenceManager.getDefaultSharedPreferences(app)
				.getString(StdIoPreferences.firstDeviceTypeKey, null));
	}
}
