/*
 * Opens the add-shortcut dialog when its view is clicked. It stores the dialog's shortcut field,
 * replacement field and keystroke checkbox in shared fields of TextShortcutListActivity.
 * KeystrokeCheckedListener, AddShortcutConfirmListener and PlaceholderPickerClickListener later
 * read those activity fields, so each new dialog replaces the references the previous one left
 * there.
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

final class AddShortcutClickListener implements View.OnClickListener {
    /**
     * Owner activity, also reached through this listener by KeystrokeCheckedListener and
     * AddShortcutConfirmListener.
     */
    final TextShortcutListActivity activity;

    AddShortcutClickListener(TextShortcutListActivity textShortcutListActivity) {
        this.activity = textShortcutListActivity;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(StringRes.addShortcutTitle);
        View inflate = activity.getLayoutInflater().inflate(LayoutResourceIds.shortcutDialog, null);
        builder.setView(inflate);
        this.activity.mEditTxtShortcut = (EditText) inflate.findViewById(IdRes.shortcutEdit);
        this.activity.mEditTxtReplacement = (EditText) inflate.findViewById(IdRes.replacementEdit);
        this.activity.mCheckEnabled = (CheckBox) inflate.findViewById(IdRes.useKeystrokesCheck);
        // A new shortcut starts with keystrokes off; the listener is attached afterwards, so this
        // call does not trigger it.
        this.activity.mCheckEnabled.setChecked(false);
        this.activity.mCheckEnabled.setOnCheckedChangeListener(new KeystrokeCheckedListener(this));
        this.activity.mEditTxtShortcut.requestFocus();
        // The buttons get null listeners here, and the real ones are attached after show(),
        // because dialog buttons exist only once the dialog is shown. Replacing a button's own
        // click listener keeps the dialog open until the save listener dismisses it after
        // validation.
        builder.setNegativeButton(StringRes.buttonCancel, null);
        builder.setNeutralButton(StringRes.insertPlaceholder, null);
        builder.setPositiveButton(StringRes.buttonSave, null);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // With no window the dialog is never shown and its buttons get no listeners.
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.show();
            dialog.getButton(-1).setOnClickListener(new AddShortcutConfirmListener(this, dialog));
            dialog.getButton(-3).setOnClickListener(new PlaceholderPickerClickListener(this.activity, (byte) 0));
        }
    }
}
