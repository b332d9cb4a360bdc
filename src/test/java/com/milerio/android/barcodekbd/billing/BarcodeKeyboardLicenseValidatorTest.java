/*
 * Checks that the validator licenses the full product only when its id is both in the owned list
 * and backed by a purchase record for that same id. A match fills the checker with the purchase's
 * data string and an expiry thirty calendar years after the purchase time. Otherwise addItem
 * returns false and the checker keeps expiry -1 and null data.
 */
package com.milerio.android.barcodekbd.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milerio.android.vending.billing.LicenseChecker;
import com.milerio.android.vending.billing.util.IabPurchase;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarcodeKeyboardLicenseValidatorTest {

  private static final String FULL = "com.milerio.android.barcodekbd.full";

  @Test
  public void onlyAnOwnedProductWithAPurchaseLicensesItForThirtyYears() {
    BarcodeKeyboardLicenseValidator inventory = new BarcodeKeyboardLicenseValidator();
    inventory.setOwnedItems(Arrays.asList(FULL));
    LicenseChecker checker = new LicenseChecker();
    // Owning the id alone is not enough: addItem returns false and leaves the checker untouched.
    assertFalse(inventory.addItem(checker));
    assertEquals(-1L, checker.getExpiry());
    assertNull(checker.getData());

    // Paid, as only a test may make it: a purchase record of another product, then of this one.
    long bought = 1_600_000_000_000L;
    inventory.addPurchase(new IabPurchase("inapp", "order-1", "other.product", "token", "", "{other}", bought));
    // A purchase record for a different product id does not count.
    assertFalse(inventory.addItem(checker));
    inventory.addPurchase(new IabPurchase("inapp", "order-2", FULL, "token", "", "{signed}", bought));
    assertTrue(inventory.addItem(checker));
    // The expected expiry adds 30 years with Calendar, not a fixed number of days, so leap days
    // follow the calendar.
    Calendar expiry = Calendar.getInstance();
    expiry.setTimeInMillis(bought);
    expiry.add(Calendar.YEAR, 30);
    assertEquals(expiry.getTimeInMillis(), checker.getExpiry());
    assertEquals("{signed}", checker.getData());
  }
}
