/*
 * Clickable text span that opens the help page through the owning DemoJammerActivityBase and then
 * finishes that activity.
 */
package com.milerio.bluepiano.barcodekbd.activity;

import android.text.style.ClickableSpan;
import android.view.View;

final class HelpLinkSpan
    extends ClickableSpan {
  final DemoJammerActivityBase base;

  HelpLinkSpan(final DemoJammerActivityBase base) {
    this.base = base;
  }

  @Override
  public final void onClick(View v) {
    this.base.openHelpPage();
    this.base.finish();
  }
}
