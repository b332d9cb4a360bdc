/*
 * Tests how LicenseInfo maps an expiry time in milliseconds to a state and helper flags, and how
 * often it creates a fresh license source. The first test checks the mapping: -2 gives INVALID, 0
 * gives VALIDATING, a future time VALID and a past one EXPIRED. The second test swaps in a
 * counting createLicenseSource. An expired license is then re-read on the next state query but not
 * on an immediate repeat.
 */
package com.milerio.android.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milerio.android.TApplication;
import com.milerio.license.License;
import com.milerio.license.LicenseListener;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TApplication.class)
public class LicenseInfoTest {

  private static final long DAY = TimeUnit.DAYS.toMillis(1);

  @Test
  public void stateGraceAndPerpetualFollowTheExpiry() {
    long now = System.currentTimeMillis();
    assertEquals(LicenseType.INVALID, LicenseInfo.stateOf(-2));
    assertEquals(LicenseType.VALIDATING, LicenseInfo.stateOf(0));
    assertEquals(LicenseType.VALID, LicenseInfo.stateOf(now + DAY));
    assertEquals(LicenseType.EXPIRED, LicenseInfo.stateOf(now - DAY));
    // An expired time still counts as usable, while -1 and 0 do not.
    assertTrue(LicenseInfo.isUsable(now - DAY));
    assertFalse(LicenseInfo.isUsable(-1));
    assertFalse(LicenseInfo.isUsable(0));

    // Ten days ahead is inside the grace window and forty days is not; the test only shows that
    // the bound lies between them.
    assertTrue(LicenseInfo.isInGracePeriod(now + 10 * DAY));
    assertFalse(LicenseInfo.isInGracePeriod(now + 40 * DAY));
    assertFalse(LicenseInfo.isInGracePeriod(-1));
    assertTrue(LicenseInfo.isPerpetual(LicenseInfo.PERPETUAL_EXPIRY));
    // The PERPETUAL_EXPIRY constant counts as perpetual, while a date ten years out does not.
    assertFalse(LicenseInfo.isPerpetual(now + 3650 * DAY));
  }

  @Test
  public void anExpiredLicenseIsCheckedAgainAtMostOnceAnHour() {
    final int[] checks = {0};
    final long expired = System.currentTimeMillis() - DAY;
    // The anonymous subclass counts each creation of a license source and returns one with a fixed
    // expiry a day in the past.
    LicenseInfo info = new LicenseInfo((TApplication) RuntimeEnvironment.getApplication()) {
      @Override
      protected License createLicenseSource() {
        checks[0]++;
        return new FixedLicense(expired);
      }
    };
    assertEquals(expired, info.getExpiry());
    assertEquals(1, checks[0]);
    // getState after an expired result creates a second source. The getExpiry call right after
    // does not, keeping the count at 2 within the hour named by the test.
    assertEquals(LicenseType.EXPIRED, info.getState());
    assertEquals(2, checks[0]);
    info.getExpiry();
    assertEquals(2, checks[0]);
  }

  /**
   * Minimal License whose expiry is fixed at construction; validate reports false and it carries
   * no data.
   */
  private static final class FixedLicense implements License {
    private final long expiry;

    FixedLicense(long expiry) {
      this.expiry = expiry;
    }

    @Override public boolean validate(LicenseListener listener) { return false; }
    @Override public long getExpiry() { return expiry; }
    @Override public void setData(Object data) { }
    @Override public Object getData() { return null; }
    @Override public int getType() { return 70; }
    @Override public void dispose() { }
  }
}
