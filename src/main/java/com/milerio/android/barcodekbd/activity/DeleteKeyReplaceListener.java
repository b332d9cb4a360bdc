/*
 * Handles the delete button of an entry's edit dialog by asking for confirmation first. It holds
 * the activity, the list position and the edit dialog, which ConfirmDeleteListener reads.
 */
package com.milerio.android.barcodekbd.activity;

import android.app.AlertDialog;
import android.view.View;

import com.milerio.android.barcodekbd.StringRes;

final class DeleteKeyReplaceListener implements View.OnClickListener {

    final AlertDialog dialog;
    final int position;
    final KeyReplacementPreferencesActivity activity;

    DeleteKeyReplaceListener(KeyReplacementPreferencesActivity activity, int position, AlertDialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
        alertBuilder.setTitle(StringRes.deleteTitle);
        alertBuilder.setMessage(StringRes.deleteMessage);
        alertBuilder.setPositiveButton(StringRes.deleteConfirm, new ConfirmDeleteListener(this));
        // Cancel has no listener, so it only closes the confirmation and leaves the edit dialog
        // and the list unchanged.
        alertBuilder.setNegativeButton(StringRes.deleteCancel, null);
        alertBuilder.show();
    }
}
