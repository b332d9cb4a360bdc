/*
 * Checks how LicenseResult turns a license and an activation's connection state into a response
 * code, a status and a validity. The inputs are built directly, without any server or files.
 * fileLicense pairs a type-70 license with an activation that has no key and no connection, so
 * only the expiry can change the outcome. activation builds an ActivationInfo with just the two
 * fields a test sets.
 */
package com.milerio.android.vending.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseResultTest {

  private static final long DAY = TimeUnit.DAYS.toMillis(1);

  private static LicenseResult fileLicense(long expiry) {
    return LicenseResult.forLicense(new LicenseResult2(null, 70, "key", expiry, null), activation(null, ConnectionState.NoConnection), null);
  }

  private static ActivationInfo activation(String key, ConnectionState state) {
    ActivationInfo activation = new ActivationInfo(null);
    activation.activationKey = key;
    activation.state = state;
    return activation;
  }

  @Test
  public void licenseExpiryGivesValidGraceExpiredOrInvalid() {
    // Expiries are relative to now. 60 days ahead gives VALID. 10 days ahead gives GRACE_PERIOD,
    // which still counts as valid. One day past gives EXPIRED, and the marker -2 gives INVALID.
    long now = System.currentTimeMillis();
    LicenseResult valid = fileLicense(now + 60 * DAY);
    assertEquals(ResponseCode.VALID, valid.getResult());
    assertEquals(OperationType.FILE_LICENSE, valid.getStatus());
    assertTrue(valid.isValid());

    LicenseResult grace = fileLicense(now + 10 * DAY);
    assertEquals(ResponseCode.GRACE_PERIOD, grace.getResult());
    assertTrue(grace.isValid());

    assertEquals(ResponseCode.EXPIRED, fileLicense(now - DAY).getResult());
    assertFalse(fileLicense(now - DAY).isValid());
    assertEquals(ResponseCode.INVALID, fileLicense(-2).getResult());
    assertFalse(fileLicense(-2).isValid());
  }

  @Test
  public void activationWithoutLicenseIsPendingUntilTheServerAnswers() {
    // A license with no key, expiry -1 and an error text.
    LicenseResult2 none = new LicenseResult2(null, 65, null, -1, "refused");
    assertEquals(ResponseCode.ACTIVATION_REQUIRED,
        LicenseResult.forActivation(activation("code", ConnectionState.NoConnection)).getResult());
    // The same kind of activation gives PENDING while its request is sent. It gives INVALID once a
    // response has come back without a usable license.
    assertEquals(ResponseCode.PENDING,
        LicenseResult.forLicense(none, activation("code", ConnectionState.RequestSent), null).getResult());
    LicenseResult refused = LicenseResult.forLicense(none, activation("code", ConnectionState.ResponseReceived), null);
    assertEquals(ResponseCode.INVALID, refused.getResult());
    assertEquals(OperationType.ACTIVATION_LICENSE, refused.getStatus());
    assertFalse(refused.isValid());
  }
}
