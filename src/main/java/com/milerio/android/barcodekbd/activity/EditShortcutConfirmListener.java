/*
 * Save handler of the edit dialog. It checks the shortcut text with
 * TextShortcutListActivity.isShortcutValid and writes the shortcut, replacement and keystroke
 * choice back into the existing ModifierRule. The rule is the same object the adapter's list
 * holds, so a data-set refresh is enough to show the change.
 */
package com.milerio.android.barcodekbd.activity;

import android.app.AlertDialog;
import android.view.View;

import com.milerio.android.barcodekbd.preference.ModifierRule;

final class EditShortcutConfirmListener implements View.OnClickListener {
    final EditShortcutClickListener editListener;
    final ModifierRule shortcut;
    final AlertDialog dialog;

    EditShortcutConfirmListener(EditShortcutClickListener editShortcutClickListener, ModifierRule modifierRule, AlertDialog alertDialog) {
        this.editListener = editShortcutClickListener;
        this.shortcut = modifierRule;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        String obj = this.editListener.adapter.activity.mEditTxtShortcut.getText().toString();
        // When validation fails or no rule was found, nothing is written and the dialog stays
        // open.
        if (TextShortcutListActivity.isShortcutValid(this.editListener.adapter.activity, obj) && this.shortcut != null) {
            this.shortcut.setRule(obj);
            this.shortcut.setApp(this.editListener.adapter.activity.mEditTxtReplacement.getText().toString());
            this.shortcut.setSelected(this.editListener.adapter.activity.mCheckEnabled.isChecked());
            this.editListener.adapter.activity.adapter.notifyDataSetChanged();
            this.dialog.dismiss();
        }
    }
}
