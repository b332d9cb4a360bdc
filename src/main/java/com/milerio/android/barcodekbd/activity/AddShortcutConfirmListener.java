/*
 * Handles the save button of the add dialog. It reads the three inputs from the activity's shared
 * fields, and only when TextShortcutListActivity.isShortcutValid accepts the shortcut text does it
 * append a new ModifierRule and refresh the list.
 */
package com.milerio.android.barcodekbd.activity;

import android.app.AlertDialog;
import android.view.View;

import com.milerio.android.barcodekbd.preference.ModifierRule;

final class AddShortcutConfirmListener implements View.OnClickListener {
    final AddShortcutClickListener parent;
    final AlertDialog dialog;

    AddShortcutConfirmListener(AddShortcutClickListener parent, AlertDialog alertDialog) {
        this.parent = parent;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        String obj = this.parent.activity.mEditTxtShortcut.getText().toString();
        String obj2 = this.parent.activity.mEditTxtReplacement.getText().toString();
        boolean isChecked = this.parent.activity.mCheckEnabled.isChecked();
        // When the input is rejected nothing is added and the dialog stays open for correction.
        if (TextShortcutListActivity.isShortcutValid(this.parent.activity, obj)) {
            this.parent.activity.shortcuts.add(new ModifierRule(obj2, obj, false, isChecked));
            this.parent.activity.adapter.notifyDataSetChanged();
            this.dialog.dismiss();
        }
    }
}
