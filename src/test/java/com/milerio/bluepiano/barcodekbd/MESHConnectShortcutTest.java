package com.milerio.bluepiano.barcodekbd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.milerio.bluepiano.barcodekbd.activity.BluePianoTextShortcutListActivity;
import com.milerio.bluepiano.barcodekbd.shortcut.ViewMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** MESHConnect, known by its package, offers no default text shortcut, where BluePiano offers one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MESHConnectTestApplication.class)
public class MESHConnectShortcutTest {

	@Test
	public void theShortcutListStartsEmpty() throws Exception {
		FlavourHost.serveStdio(RuntimeEnvironment.getApplication());
		BluePianoTextShortcutListActivity list = Robolectric.buildActivity(BluePianoTextShortcutListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BluePianoTextShortcutListActivity.class)
						.putExtra("BLUEPIANO_ACTIVITY_START_FROM", ViewMode.OPTIONS)).setup().get();
		assertEquals(0, list.getListAdapter().getCount());
	}
}
