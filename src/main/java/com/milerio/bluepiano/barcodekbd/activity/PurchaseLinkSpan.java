/*
 * Clickable text span that opens the purchase screen through the owning DemoJammerActivityBase and
 * then finishes that activity.
 */
package com.milerio.bluepiano.barcodekbd.activity;

import android.text.style.ClickableSpan;
import android.view.View;

final class PurchaseLinkSpan
    extends ClickableSpan {
  final DemoJammerActivityBase base;

  PurchaseLinkSpan(final DemoJammerActivityBase base) {
    this.base = base;
  }

  @Override
  public final void onClick(View v) {
    this.base.openPurchaseScreen();
    this.base.finish();
  }
}
