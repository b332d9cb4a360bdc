/*
 * Default completion handler for ProgressTaskDialog. While the dialog is attached, it dismisses
 * it, logs and shows any exception from msg.obj in an alert on the dialog's context, and calls the
 * worker's enableConfirm; once the dialog is detached, it only logs a warning.
 */
package com.milerio.android.barcodekbd.activity;

import android.os.Handler;
import android.os.Message;

final class ProgressTaskHandler extends Handler {

    private ProgressTaskDialog dialog;

    ProgressTaskHandler(ProgressTaskDialog dialog) {
        this.dialog = dialog;
    }

    // ************************ INSTANCE METHODS *****************************

    @Override
    public final void handleMessage(Message msg) {
        if (this.dialog.isAttached()) {
            // finished
            this.dialog.dismiss();
            Exception ex1 = (Exception) msg.obj;
            if (ex1 != null) {
                ProgressTaskDialog.logger.error("Error ", ex1, new Object[0]);
                AlertDialogFactory.createAlertDialog(this.dialog.getContext(), "Barcode Keyboard", ex1.getMessage()).show();
            }

            dialog.getWorker().enableConfirm();
        } else {
            ProgressTaskDialog.logger.warn("Dialog is not attached any more!");
        }
    }
}
