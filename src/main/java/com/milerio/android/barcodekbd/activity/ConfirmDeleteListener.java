/*
 * Positive button of the delete confirmation: it removes the entry at the position stored in the
 * owning DeleteKeyReplaceListener, refreshes the activity's adapter, and closes the edit dialog
 * that the delete listener holds.
 */
package com.milerio.android.barcodekbd.activity;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final DeleteKeyReplaceListener deleteListener;

    ConfirmDeleteListener(DeleteKeyReplaceListener localDeleteListener) {
        this.deleteListener = localDeleteListener;
    }

    // ************************ INSTANCE METHODS *****************************
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.deleteListener.activity.replaceList.remove(deleteListener.position);
        this.deleteListener.activity.adapter.notifyDataSetChanged();
        this.deleteListener.dialog.dismiss();
    }
}
