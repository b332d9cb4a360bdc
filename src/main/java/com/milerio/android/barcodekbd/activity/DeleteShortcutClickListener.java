/*
 * Asks for confirmation before a shortcut is deleted; only the delete button carries a listener,
 * and it does the removal through DeleteConfirmListener.
 */
package com.milerio.android.barcodekbd.activity;

import android.app.AlertDialog;
import android.view.View;

import com.milerio.android.barcodekbd.StringRes;

final class DeleteShortcutClickListener implements View.OnClickListener {
    final ShortcutListAdapter adapter;
    /**
     * Index of the row in the adapter list at the time getView created this listener.
     */
    final int position;

    DeleteShortcutClickListener(ShortcutListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
        builder.setTitle(StringRes.deleteShortcutTitle);
        builder.setMessage(StringRes.deleteShortcutMessage);
        builder.setPositiveButton(StringRes.buttonDelete, new DeleteConfirmListener(this));
        // Cancel has a null listener, so it only closes the dialog and leaves the list unchanged.
        builder.setNegativeButton(StringRes.buttonCancel, null);
        builder.show();
    }
}
