package com.milerio.bluepiano.barcodekbd;

import static org.junit.Assert.assertEquals;

import com.milerio.bluepiano.barcodekbd.activity.BluePianoTextShortcutListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MESHConnect, known by its package, offers no default text shortcut, where BluePiano offers one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MESHConnectTestApplication.class)
public class MESHConnectShortcutTest {

	@Test
	public void theShortcutListStartsEmpty() {
		BluePianoTextShortcutListActivity list = ShortcutListTest.openList().get();
		assertEquals(0, list.getListAdapter().getCount());
	}
}
