/*
 * Runs the license check against a local RefusingLicenseServer, with activation and license XML
 * written into the download folder beforehand. Before each test the server is started on the port
 * of the configured license server URL. Each test writes its files, then check() starts the task
 * and blocks until the listener has delivered a result. The assertions read that result from the
 * three fields the listener fills. The server is stopped after every test, so the next test can
 * bind the same port.
 */
package com.milerio.android.vending.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.milerio.android.R;
import com.milerio.android.TApplication;
import com.milerio.android.barcodekbd.KeyboardHost;
import com.milerio.android.util.FileUtils;
import com.milerio.android.vending.billing.util.ValidationError;
import com.milerio.license.License;
import com.milerio.license.moas.ActivationStore;
import com.milerio.license.moas.LicenseStore;
import com.milerio.license.moas.RefusingLicenseServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TApplication.class)
public class LicenseCheckTaskTest {

  private TApplication app;
  private RefusingLicenseServer server;
  private License license;
  private PurchaseRequest activation;
  /**
   * Filled by the listener in check(). result also marks completion, because it stays null until
   * onRequestResult runs.
   */
  private ValidationError result;

  @Before
  public void startServer() throws IOException {
    app = (TApplication) RuntimeEnvironment.getApplication();
    // Granted before any check starts, because the task in theServerRefusesTheActivationKey
    // reaches the server over the network.
    shadowOf(app).grantPermissions("android.permission.INTERNET");
    // Only the port of the URL from resources is used, so the task's requests arrive at this local
    // server.
    server = RefusingLicenseServer.start(new URL(app.getString(R.string.license_server_url)).getPort());
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Writes a store file under the same name that check() passes to the stores. mkdirs is needed
   * because the download directory may not exist yet in a fresh Robolectric environment.
   */
  static void write(String name, String xml) throws IOException {
    File file = FileUtils.getDownloadFile(name);
    file.getParentFile().mkdirs();
    try (FileWriter writer = new FileWriter(file)) {
      writer.write(xml);
    }
  }

  private void check() throws InterruptedException {
    // Both stores are opened anew on each call, so the files written just before are the ones
    // read.
    LicenseCheckTask.create(app, LicenseStore.open(app, "license.xml", BillingEnvironment.logger),
        ActivationStore.open(app, "activation.xml", BillingEnvironment.logger)).start(new BillingListener() {
          @Override
          public void onResult(PurchaseRequest request) {
          }

          @Override
          public void onRequestResult(License license, PurchaseRequest request, ValidationError error) {
            LicenseCheckTaskTest.this.license = license;
            activation = request;
            result = error;
          }
        });
    // KeyboardHost.await polls until the callback has stored an error. The assertion fails if
    // await gives up, so the test does not hang.
    assertTrue(KeyboardHost.await(() -> result != null));
    assertNotNull(result);
  }

  @Test
  public void theServerRefusesTheActivationKey() throws Exception {
    write("activation.xml", "<activation_file version=\"1.0\"><milerio_activation product=\"1\" kind=\"1\" key=\"ABCDE-12345\"/></activation_file>");
    check();
    // Exactly one request means the activation key was sent once. The request passed to the
    // listener reached ResponseReceived and carries the key as its data.
    assertEquals(1, server.getRequests());
    assertEquals(ConnectionState.ResponseReceived, activation.getState());
    assertEquals("ABCDE-12345", activation.getData());
    assertTrue(result.isFailure());
    assertEquals("Request rejected by server", result.getMessage());
    // The type and expiry of the license that the task reports for the refused activation.
    assertEquals(65, license.getType());
    assertEquals(-1L, license.getExpiry());
  }

  @Test
  public void aLicenseFileComesFirstAndItsKeyDoesNotVerify() throws Exception {
    write("activation.xml", "<activation_file version=\"1.0\"><milerio_activation product=\"1\" kind=\"1\" key=\"ABCDE-12345\"/></activation_file>");
    write("license.xml", "<license_file version=\"1.0\"><milerio_license_list product=\"1\" kind=\"1\">"
        + "<license device_id=\"other\" licensee_id=\"ACME\" hash=\"QUJDREVGR0hJSktMTU5PUA==\"/></milerio_license_list></license_file>");
    check();
    // Zero requests: with a license file present, the task decides from the file alone and makes
    // no request to the server, even though an activation file is there too.
    assertEquals(0, server.getRequests());
    // The license from the file keeps its hash as data. That hash does not verify for this device,
    // which is the reason for the error message.
    assertEquals(70, license.getType());
    assertEquals(-2L, license.getExpiry());
    assertEquals("QUJDREVGR0hJSktMTU5PUA==", license.getData());
    assertEquals("Invalid MOAS license key", result.getMessage());
  }
}
