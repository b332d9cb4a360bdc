/*
 * Clickable text span in DemoJammerActivity that opens the purchase list and then finishes the
 * demo activity.
 */
package com.milerio.android.barcodekbd.activity;

import android.text.style.ClickableSpan;
import android.view.View;

final class DemoJammerLinkSpan extends ClickableSpan {
    final DemoJammerActivity activity;

    DemoJammerLinkSpan(DemoJammerActivity demoJammerActivity) {
        this.activity = demoJammerActivity;
    }

    @Override
    public final void onClick(View view) {
        DemoJammerActivity.launchPurchaseList(this.activity);
        this.activity.finish();
    }
}
