/*
 * Checks that GooglePlayBillingLicense lists the test product ids as soon as it is set up. Once
 * its product details query completes, the activity must report in a dialog that billing is
 * unavailable.
 */
package com.milerio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import com.milerio.android.R;
import com.milerio.android.TApplication;
import com.milerio.android.barcodekbd.KeyboardHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TApplication.class)
public class GooglePlayBillingLicenseTest {

  @Test
  public void listsTheProductsThenSaysBillingIsUnavailable() throws InterruptedException {
    GooglePlayBillingLicense activity = Robolectric.buildActivity(GooglePlayBillingLicense.class).setup().get();
    ListView list = (ListView) activity.findViewById(R.id.billing_list);
    // The list is already filled before any query answer arrives, one row per entry of
    // TApplication.getTestProductIds.
    assertEquals(TApplication.getTestProductIds().length, list.getAdapter().getCount());
    // The first row's title is the first test product id.
    assertEquals("android.test.purchased", ((ItemDetail) list.getAdapter().getItem(0)).title);

    // The details query runs on its own thread and reports to the main looper.
    assertTrue(KeyboardHost.await(() -> ShadowDialog.getLatestDialog() != null));
    // The dialog is read again after await, because await only confirms that one exists.
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertNotNull(dialog);
    assertTrue(dialog.isShowing());
    // The message is compared with the string resource, not with fixed text.
    assertEquals(activity.getString(R.string.billing_unavailable),
        shadowOf((android.app.AlertDialog) dialog).getMessage().toString());
  }
}
