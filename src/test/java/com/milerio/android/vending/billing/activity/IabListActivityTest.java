/*
 * Runs the purchase list screen end to end against a local license server. First an activation
 * file is written. The test then waits until the billing environment's license result is INVALID.
 * Next it checks the list's two rows and clicks the product row. Finally it shows that leaving and
 * returning to the screen asks the server again. The server is stopped in finally, so a failing
 * assertion does not leave the port bound.
 */
package com.milerio.android.vending.billing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.milerio.android.R;
import com.milerio.android.TApplication;
import com.milerio.android.barcodekbd.KeyboardHost;
import com.milerio.android.barcodekbd.billing.BillingTestApplication;
import com.milerio.android.resources.IdRes;
import com.milerio.android.resources.StringRes;
import com.milerio.android.vending.billing.BillingEnvironment;
import com.milerio.android.vending.billing.ItemResult;
import com.milerio.android.vending.billing.LicenseResult;
import com.milerio.android.vending.billing.ResponseCode;
import com.milerio.license.moas.RefusingLicenseServer;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BillingTestApplication.class)
public class IabListActivityTest {

  @Test
  public void listsTheProductAndTheLicenceBuyingEndsUnpaidWithAMessageAndReturningQueriesAgain() throws Exception {
    TApplication app = (TApplication) RuntimeEnvironment.getApplication();
    // Both permissions are granted before any billing work starts.
    shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.READ_PHONE_STATE");
    // The file name comes from the same string resource that names the activation store, so the
    // billing environment reads this key.
    File activation = com.milerio.android.util.FileUtils.getDownloadFile(app.getString(R.string.activation_store_key));
    activation.getParentFile().mkdirs();
    try (FileWriter writer = new FileWriter(activation)) {
      writer.write("<activation_file version=\"1.0\"><milerio_activation product=\"1\" kind=\"1\" key=\"ABCDE-12345\"/></activation_file>");
    }
    final RefusingLicenseServer server = RefusingLicenseServer.start(new URL(app.getString(R.string.license_server_url)).getPort());
    try {
      final BillingEnvironment billing = BillingEnvironment.getInstance();
      // The test never starts the billing check itself. Waiting for INVALID makes sure the refused
      // activation is settled before the screen opens.
      assertTrue(KeyboardHost.await(() -> billing.getLicenseResult() != null && billing.getLicenseResult().getResult() == ResponseCode.INVALID));

      final ActivityController<IabListActivity> screen = Robolectric.buildActivity(IabListActivity.class).setup();
      final IabListActivity activity = screen.get();
      // Two rows: position 0 is the product item, and position 1 is the licence row, whose button
      // text says not licensed.
      assertTrue(KeyboardHost.await(() -> activity.listView.getCount() == 2));
      ItemResult product = (ItemResult) activity.listView.getItemAtPosition(0);
      assertEquals("com.milerio.android.barcodekbd.full", product.getItem().getOrderId());
      View licenceRow = activity.listView.getAdapter().getView(1, null, activity.listView);
      assertEquals(activity.getString(StringRes.licenseNotLicensed), ((TextView) licenceRow.findViewById(IdRes.itemButton)).getText().toString());

      // Clicking the product row starts a purchase that ends unpaid and is reported in the detail
      // text. The app stays unlicensed and the licence row stays invalid.
      activity.listView.performItemClick(null, 0, 0);
      final TextView detail = activity.detailText;
      assertTrue(KeyboardHost.await(() -> detail.isShown()));
      assertTrue(detail.getText().toString(), detail.getText().toString().contains("Purchase not completed"));
      assertFalse(app.getLicenseState().isLicensed());
      assertFalse(((LicenseResult) ((ItemResult) activity.listView.getItemAtPosition(1)).getLicense()).isValid());

      // retry is offered only for an empty list; with the list loaded the user leaves and comes back
      assertFalse(activity.retryButton.isShown());
      // Counts the requests so far. Pausing and resuming must send exactly one more check and hide
      // the detail text.
      final int asked = server.getRequests();
      screen.pause().resume();
      assertTrue(KeyboardHost.await(() -> server.getRequests() == asked + 1 && !detail.isShown()));
    } finally {
      server.stop();
    }
  }
}
