/*
 * Pairs an IntentFilter for DemoJammerActivity's return-result action with a helper that
 * broadcasts that same action. A receiver registered with this filter therefore gets what
 * sendReturnResult sends.
 */
package com.milerio.android.barcodekbd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class JammerBroadcastFilter extends IntentFilter {

    public JammerBroadcastFilter() {
        super(DemoJammerActivity.actionReturnResult);
    }

    // ************************ STATIC METHODS *****************************

    // the destination extra is only added when scanCode is not -1
    static void sendReturnResult(final Context context, final int scanCode) {
        final Intent returnResult = new Intent(DemoJammerActivity.actionReturnResult);
        // RETURN_RESULT is always Activity.RESULT_OK, whatever scanCode is.
        returnResult.putExtra("RETURN_RESULT", Activity.RESULT_OK);

        if (scanCode != -1) {
            returnResult.putExtra("RETURN_DESTINATION", scanCode);
        }

        context.sendBroadcast(returnResult);
    }
}
