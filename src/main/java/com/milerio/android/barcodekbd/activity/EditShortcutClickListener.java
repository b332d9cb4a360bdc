/*
 * Opens the edit dialog for the rule at a fixed list position, using the same layout and shared
 * activity fields as the add dialog. It fills the fields from the rule and then passes that same
 * rule object to EditShortcutConfirmListener, which changes it in place on save. The placeholder
 * button opens PlaceholderPickerClickListener's picker, which inserts into whichever shared field
 * has focus.
 */
package com.milerio.android.barcodekbd.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.LayoutResourceIds;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.preference.ModifierRule;

final class EditShortcutClickListener implements View.OnClickListener {
    /**
     * Adapter that bound the row; its activity holds the shared dialog fields and the list.
     */
    final ShortcutListAdapter adapter;
    final int position;

    EditShortcutClickListener(ShortcutListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
        builder.setTitle(StringRes.editShortcutTitle);
        View inflate = this.adapter.activity.getLayoutInflater().inflate(LayoutResourceIds.shortcutDialog, null);
        builder.setView(inflate);
        this.adapter.activity.mEditTxtShortcut = (EditText) inflate.findViewById(IdRes.shortcutEdit);
        this.adapter.activity.mEditTxtReplacement = (EditText) inflate.findViewById(IdRes.replacementEdit);
        this.adapter.activity.mCheckEnabled = (CheckBox) inflate.findViewById(IdRes.useKeystrokesCheck);
        // Attached before the fields are filled, so the setChecked call below fires it when the
        // stored state differs from the checkbox's current state.
        this.adapter.activity.mCheckEnabled.setOnCheckedChangeListener(new EditKeystrokeCheckedListener(this));
        ModifierRule modifierRule = (ModifierRule) this.adapter.activity.adapter.getItem(this.position);
        if (modifierRule != null) {
            this.adapter.activity.mEditTxtShortcut.setText(modifierRule.getRule());
            this.adapter.activity.mEditTxtReplacement.setText(modifierRule.getApp());
            this.adapter.activity.mCheckEnabled.setChecked(modifierRule.isSelected());
            // The label is set explicitly because setChecked notifies the listener only on a
            // change, so a rule whose state matches the checkbox would otherwise keep the layout's
            // default text.
            if (modifierRule.isSelected()) {
                this.adapter.activity.mCheckEnabled.setText(this.adapter.activity.getString(StringRes.useKeystrokesOn));
            } else {
                this.adapter.activity.mCheckEnabled.setText(this.adapter.activity.getString(StringRes.useKeystrokesOff));
            }
        }
        // Puts the cursor after the existing shortcut text; for "abc" the length is 3 and the
        // selection becomes (3, 3).
        int length = this.adapter.activity.mEditTxtShortcut.getText().length();
        this.adapter.activity.mEditTxtShortcut.requestFocus();
        this.adapter.activity.mEditTxtShortcut.setSelection(length, length);
        builder.setNegativeButton(StringRes.buttonCancel, null);
        builder.setPositiveButton(StringRes.buttonSave, null);
        builder.setNeutralButton(StringRes.insertPlaceholder, null);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.show();
            // Attached after show() because the buttons exist only then, and replacing the
            // button's listener keeps the dialog open until validation passes. A null rule is
            // passed on as is, and the save listener then does nothing.
            dialog.getButton(-1).setOnClickListener(new EditShortcutConfirmListener(this, modifierRule, dialog));
            dialog.getButton(-3).setOnClickListener(new PlaceholderPickerClickListener(this.adapter.activity, (byte) 0));
        }
    }
}
