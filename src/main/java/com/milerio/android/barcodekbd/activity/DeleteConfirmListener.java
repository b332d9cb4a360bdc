/*
 * Confirmation step of deletion: removes the rule at the position captured by
 * DeleteShortcutClickListener from the activity's list and redraws the list.
 */
package com.milerio.android.barcodekbd.activity;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteShortcutClickListener deleteListener;

    DeleteConfirmListener(DeleteShortcutClickListener deleteShortcutClickListener) {
        this.deleteListener = deleteShortcutClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Uses the position from when the row was bound; notifyDataSetChanged rebinds the rows, so
        // later clicks get fresh positions.
        this.deleteListener.adapter.activity.shortcuts.remove(this.deleteListener.position);
        this.deleteListener.adapter.activity.adapter.notifyDataSetChanged();
    }
}
