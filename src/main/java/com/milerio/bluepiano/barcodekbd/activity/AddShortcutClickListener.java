/*
 * When the add button is clicked, this builds and shows a dialog for entering a new text shortcut.
 * It stores the dialog's markup field, text field and check box on the owning activity, where the
 * listeners attached here read them. All three buttons are created with null listeners. After
 * show(), the positive and neutral buttons get their own click listeners, which replace the
 * dialog's default dismiss-on-click, so the dialog stays open unless the confirm listener
 * dismisses it. Cancel keeps the default dismissal.
 */
package com.milerio.bluepiano.barcodekbd.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.LayoutResourceIds;
import com.milerio.android.barcodekbd.StringRes;

/**
 * Opens shortcut creation dialog.
 */
final class AddShortcutClickListener implements View.OnClickListener {

    /** parent component reference */
    final BluePianoTextShortcutListActivity owner;

    /**
     * constructor
     *
     * @param parent reference to parent component
     */
    AddShortcutClickListener(final BluePianoTextShortcutListActivity parent) {
        this.owner = parent;
    }

    @Override
    public final void onClick(final View view) {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.owner);
        alertBuilder.setTitle(StringRes.shortcut_add_title);

        final LayoutInflater inflater = this.owner.getLayoutInflater();
        final View v = inflater.inflate(LayoutResourceIds.shortcut_add_dialog, null);
        alertBuilder.setView(v); // layout
        // These owner fields are overwritten on every click, so the confirm and label listeners
        // always act on the widgets of the most recently opened dialog.
        this.owner.phraseInput = (EditText) v.findViewById(IdRes.shortcut_markup);
        this.owner.textInput = (EditText) v.findViewById(IdRes.shortcut_text);

        this.owner.checkBox = (CheckBox) v.findViewById(IdRes.shortcut_checkbox);
        // Each new dialog starts unchecked. The label listener is attached only afterwards, so
        // this reset does not itself change the label text.
        this.owner.checkBox.setChecked(false);
        this.owner.checkBox.setOnCheckedChangeListener(new CheckedLabelListener(this));

        this.owner.phraseInput.requestFocus();

        alertBuilder.setNegativeButton(StringRes.button_cancel, null);
        alertBuilder.setNeutralButton(StringRes.button_placeholders, null);
        alertBuilder.setPositiveButton(StringRes.button_ok, null);

        final AlertDialog alertDialog = alertBuilder.create();

        final Window wmd = alertDialog.getWindow();
        // Keeps the soft keyboard open for the focused markup field when the dialog's window
        // appears.
        wmd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); // This shows the keyboard.
        alertDialog.show();

        // Needed to move the code to after alertDialog.show(), in order to get a valid button reference
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new AddShortcutConfirmListener(this, alertDialog));
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener( // extra button
                new PlaceholderDialogListener(this.owner));
    }
}
