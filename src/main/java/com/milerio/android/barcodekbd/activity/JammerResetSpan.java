/*
 * A clickable text span that opens the help URL through DemoJammerActivity.launchHelpUrl and then
 * finishes the activity, on every click.
 */
package com.milerio.android.barcodekbd.activity;

import android.text.style.ClickableSpan;
import android.view.View;

final class JammerResetSpan extends ClickableSpan {

    final DemoJammerActivity activity;

    JammerResetSpan(DemoJammerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        DemoJammerActivity.launchHelpUrl(this.activity);
        this.activity.finish();
    }
}
