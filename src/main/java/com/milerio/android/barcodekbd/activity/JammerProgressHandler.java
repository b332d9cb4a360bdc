/*
 * Receives the single completion message that ProgressTaskDialog.run sends after the worker
 * finishes. If the dialog is still attached, it shows any worker exception in an alert and then
 * enables the confirm button; otherwise it only logs a warning. Unlike ProgressTaskHandler, it
 * leaves the dialog open.
 */
package com.milerio.android.barcodekbd.activity;

import android.os.Handler;
import android.os.Message;

final class JammerProgressHandler extends Handler {

    private JammerProgressDialog dialog;

    JammerProgressHandler(JammerProgressDialog dialog) {
        this.dialog = dialog;
    }

    // ************************ INSTANCE METHODS *****************************

    @Override
    public final void handleMessage(Message msg) {
        if (this.dialog.isAttached()) {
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
