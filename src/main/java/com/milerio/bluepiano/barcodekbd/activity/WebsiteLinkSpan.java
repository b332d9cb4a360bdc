/*
 * Clickable text span that opens the website through the owning DemoJammerActivityBase and then
 * finishes that activity.
 */
package com.milerio.bluepiano.barcodekbd.activity;

import android.text.style.ClickableSpan;
import android.view.View;

final class WebsiteLinkSpan
    extends ClickableSpan {
  final DemoJammerActivityBase base;

  WebsiteLinkSpan(final DemoJammerActivityBase base) {
    this.base = base;
  }

  @Override
  public final void onClick(View v) {
    this.base.openWebsite();
    this.base.finish();
  }
}
