/*
 * Builds a cancelable warning dialog with a title, a message and one OK button that only closes
 * it; the caller must call show() on the returned dialog.
 */
package com.milerio.android.barcodekbd.activity;

import android.app.AlertDialog;
import android.content.Context;

public final class AlertDialogFactory {

    public static AlertDialog createAlertDialog(Context context, String title, String msg) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
