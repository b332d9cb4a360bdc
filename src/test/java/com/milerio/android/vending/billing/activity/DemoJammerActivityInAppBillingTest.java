/*
 * Drives the demo screen of the in-app billing build. During the countdown, continue stays
 * disabled and back is ignored, while cancel opens the purchase list. After the countdown,
 * continue finishes the activity.
 */
package com.milerio.android.vending.billing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.milerio.android.barcodekbd.billing.BillingTestApplication;
import com.milerio.android.resources.IdRes;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BillingTestApplication.class)
public class DemoJammerActivityInAppBillingTest {

  @Test
  public void continueIsHeldBackUntilTheCountdownEndsWhileBuyOpensThePurchaseList() {
    // Drains work already queued on the main looper, so it does not run in the middle of the test.
    shadowOf(Looper.getMainLooper()).idle();
    DemoJammerActivityInAppBilling activity = Robolectric.buildActivity(DemoJammerActivityInAppBilling.class).setup().get();
    // The view with the buy id is the one that continues. The view with the cancel id is the one
    // that opens IabListActivity.
    Button proceed = (Button) activity.findViewById(IdRes.jammerBuyButton);
    assertFalse(proceed.isEnabled());
    activity.onBackPressed();
    assertFalse(activity.isFinishing());

    activity.findViewById(IdRes.jammerCancelButton).performClick();
    assertEquals(IabListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    // Advancing the main looper by eleven seconds runs the countdown to its end, so the progress
    // bar stands at its maximum.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    assertTrue(proceed.isEnabled());
    assertEquals(activity.progressBar.getMax(), activity.progressBar.getProgress());
    proceed.performClick();
    assertTrue(activity.isFinishing());
  }
}
