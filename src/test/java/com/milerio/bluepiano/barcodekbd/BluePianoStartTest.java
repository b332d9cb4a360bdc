/*
 * Starts the flavour the way a user would. The launcher activity is opened and its screen
 * captured. Then the single input method service in the package is found through the package
 * manager and run on a text field. After each test, stopKeyboard tears the keyboard down, so the
 * next test starts it anew.
 */
package com.milerio.bluepiano.barcodekbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import com.milerio.android.barcodekbd.BarcodeKeyboardStart;
import com.milerio.android.barcodekbd.KeyboardHost;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.scandata.RawScanData;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the BluePiano flavour: its first screen, and its keyboard on a text field. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BluePianoTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BluePianoStartTest {

	@After
	public void stopKeyboard() {
		// Stops the keyboard that KeyboardHost.start set up during the test.
		KeyboardHost.stop();
	}

	@Test
	public void startsWithItsNameAndTypes() throws Exception {
		start("bluepiano", StringRes.app_name_bluepiano);
	}

	/**
	 * Shared by both flavours: opens the launcher and the input method that the flavour's manifest
	 * declares, prints and saves the first screen and the keyboard, and types on it.
	 */
	static void start(String flavour, int appName) throws Exception {
		BluePianoApplication app = (BluePianoApplication) RuntimeEnvironment.getApplication();
		// The name the app reports must match the string resource passed in.
		assertEquals(app.getString(appName), app.getAppName());
		// Set up before the launcher and keyboard, so that binding to the stdio service reaches a
		// running service.
		FlavourHost.serveStdio(app);

		Activity first = BarcodeKeyboardStart.openLauncher();
		// show also saves a PNG under target. The text it returns must contain the app name.
		String screen = BarcodeKeyboardStart.show(app.getAppName() + ", first screen", first.getWindow().getDecorView(),
				"target/" + flavour + "-first-screen.png");
		assertTrue(screen, screen.contains(app.getAppName()));

		List<ResolveInfo> methods = app.getPackageManager().queryIntentServices(
				new Intent("android.view.InputMethod").setPackage(app.getPackageName()), 0);
		// Exactly one input method service is expected. Its class is loaded by name and must be
		// the keyboard class, or asSubclass throws.
		assertEquals(1, methods.size());
		Class<? extends BluePianoCameraKeyboard> method = Class.forName(methods.get(0).serviceInfo.name)
				.asSubclass(BluePianoCameraKeyboard.class);
		EditText field = KeyboardHost.field(null);
		BluePianoCameraKeyboard keyboard = KeyboardHost.start(method, field);
		// Types "hi " one key at a time, then a scan of 4711 arrives through the scan device. The
		// field ends as "hi 4711", so the scanned text follows the typed text with no separator
		// added.
		for (char key : "hi ".toCharArray()) {
			keyboard.onCodeInput(key, 0, 0, false);
		}
		keyboard.getScanDevice().onScanResult(RawScanData.create("4711", null));
		// Runs queued work, so the scan reaches the field before the field is read.
		KeyboardHost.idle();
		View keys = (View) keyboard.getSuggestionStripView().getParent();
		BarcodeKeyboardStart.show("keyboard, text field: " + field.getText(), keys, "target/" + flavour + "-keyboard.png");
		assertEquals("hi 4711", field.getText().toString());
	}
}
