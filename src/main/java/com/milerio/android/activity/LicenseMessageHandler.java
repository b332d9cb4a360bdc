/*
 * Applies billing-screen updates on the handler's thread: obj carries the activity and what
 * carries the action code.
 */
package com.milerio.android.activity;

import android.os.Handler;
import android.os.Message;

final class LicenseMessageHandler extends Handler {

    @Override
    public final void handleMessage(Message msg) {
        GooglePlayBillingLicense activity = (GooglePlayBillingLicense) msg.obj;
        // While the activity is not resumed the message is consumed and dropped, so no view or
        // dialog is touched.
        if (activity.isResumed) {
            switch(msg.what) {
                // Code 1 redraws the rows from the adapter's current items and hides progress;
                // codes 2 and 3 open the matching dialog.
                case 1 :  ((DetailAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
                    activity.showProgress(false);
                    break;

                case 2 :  activity.showDialog(2); break;

                case 3 : activity.showDialog(3); break;
            }
        }
    }

}
