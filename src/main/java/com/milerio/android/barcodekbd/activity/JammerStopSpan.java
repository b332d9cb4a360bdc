package com.milerio.android.barcodekbd.activity;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text span that stops through the activity and then closes it.
 */
final class JammerStopSpan extends ClickableSpan {

    final DemoJammerActivity activity;

    JammerStopSpan(DemoJammerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        // The website opens first, then finish() closes the activity on every click.
        DemoJammerActivity.launchWebsite(this.activity);
        this.activity.finish();
    }
}
