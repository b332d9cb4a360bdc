/*
 * Applies the messages from JammerCountingTask to the dialog on the looper of the thread that
 * created it. what 1 sets the progress to arg1, what 2 enables the positive button when arg1 is
 * nonzero, and any other code goes to the default Handler.
 */
package com.milerio.android.barcodekbd.activity;

import android.os.Handler;
import android.os.Message;

final class JammerMessageHandler extends Handler {

    final JammerProgressDialog dialog;

    private JammerMessageHandler(JammerProgressDialog dialog) {
        this.dialog = dialog;
    }

    JammerMessageHandler(JammerProgressDialog dialog, byte marker) {
        this(dialog);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.dialog.setProgress(msg.arg1);
                return;

            case 2:
                this.dialog.setConfirmEnabled(msg.arg1 != 0);
                return;
        }

        super.handleMessage(msg);
    }
}
