/*
 * Checks TApplication start-up under CoreTestApplication. onCreate must create the license
 * manager, an AppInfo singleton holding that same manager, and the BackupManager, and must apply
 * the TEST preference filter. The second test checks that the display name falls back to the build
 * serial when the platform refuses to read the IMEI.
 */
package com.milerio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.milerio.android.preference.BackupManager;
import com.milerio.android.preference.DefaultedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class TApplicationStartTest {

  @Test
  public void onCreateSetsUpInfoPreferencesAndLicence() {
    TApplication app = (TApplication) RuntimeEnvironment.getApplication();
    AppInfo info = AppInfo.getInstance();
    assertNotNull(app.getLicenseManager());
    // assertSame, not assertEquals: AppInfo must hold the very instance the application created.
    assertSame(app.getLicenseManager(), info.getLicenseManager());
    assertNotNull(BackupManager.getInstance());
    // the filter of configurePreferences was applied: its version is stamped
    assertEquals(Integer.valueOf(2), new DefaultedPreferences(app).getIntegerOrDefault("TEST.VERSION", -1));
  }

  @Test
  public void imeiRefusedByThePlatformFallsBackToTheSerial() {
    TApplication app = (TApplication) RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    // The app holds the permission, yet the shadowed TelephonyManager still refuses the read, so
    // the refusal comes from the platform and not from a missing grant.
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
    ShadowBuild.setSerial("SN-42");
    // The serial set on the shadowed build is what the display name must fall back to.
    assertEquals("SN-42", app.getDisplayName());
  }
}
