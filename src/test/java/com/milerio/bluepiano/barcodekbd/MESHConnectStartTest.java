/*
 * Runs the shared start check for this flavour, giving it the flavour's key string and its
 * app-name string resource, and stops the keyboard host after each test.
 */
package com.milerio.bluepiano.barcodekbd;

import com.milerio.android.barcodekbd.KeyboardHost;
import com.milerio.android.barcodekbd.StringRes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the MESHConnect flavour: its first screen, and its keyboard on a text field. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MESHConnectTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MESHConnectStartTest {

	@After
	public void stopKeyboard() {
		// Runs after each test, whether it passed or failed, so the keyboard this test started is
		// stopped either way.
		KeyboardHost.stop();
	}

	@Test
	public void startsWithItsNameAndTypes() throws Exception {
		BluePianoStartTest.start("meshconnect", StringRes.app_name_meshconnect);
	}
}
