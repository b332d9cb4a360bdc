/*
 * Opens the edit dialog for one shortcut row. It inflates the dialog layout and stores its two
 * inputs and checkbox on the activity, where SaveShortcutListener, EditCheckedChangeListener and
 * PlaceholderItemClickListener reach them. It then fills them from the row's IntPreference: the
 * phrase field from the rule, the text field from the app value and the checkbox from the selected
 * flag. The Save and placeholder buttons get their real listeners only after the dialog is shown.
 */
package com.milerio.bluepiano.barcodekbd.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.LayoutResourceIds;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.bluepiano.barcodekbd.shortcut.IntPreference;

final class EditShortcutListener
    implements View.OnClickListener {
  final int position;

  final ShortcutAdapter adapter;

  EditShortcutListener(final ShortcutAdapter adapter, final int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View view) {

    AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
    builder.setTitle(StringRes.edit_shortcut_title);

    View dialogView = this.adapter.activity.getLayoutInflater().inflate(
        LayoutResourceIds.edit_shortcut_dialog, null);
    builder.setView(dialogView);

    // These activity fields are reassigned on every open, so they refer to the inputs of the most
    // recently opened edit dialog.
    this.adapter.activity.phraseInput = ( (EditText) dialogView.findViewById(
        IdRes.phrase_edit));
    this.adapter.activity.textInput = ( (EditText) dialogView.findViewById(
        IdRes.text_edit));
    this.adapter.activity.checkBox = ( (CheckBox) dialogView.findViewById(
        IdRes.sendDataAsKeyStrokes));
    // The explicit label set below covers the case where setChecked leaves the state unchanged and
    // so fires no callback on this listener.
    this.adapter.activity.checkBox.setOnCheckedChangeListener(new EditCheckedChangeListener(this));

    IntPreference elementToEdit = (IntPreference) this.adapter.activity.adapter.getItem(this.position);
    this.adapter.activity.phraseInput.setText(elementToEdit.getRule());
    this.adapter.activity.textInput.setText(elementToEdit.getApp());

    this.adapter.activity.checkBox.setChecked(elementToEdit.isSelected());
    if (elementToEdit.isSelected() == true) {
      this.adapter.activity.checkBox.setText(this.adapter.activity.getString(StringRes.toggle_text_keystrokes));
    }
    else {
      this.adapter.activity.checkBox.setText(this.adapter.activity.getString(StringRes.toggle_text_scandata));
    }

    // Put the caret at the end of the phrase; for example, a 6-character rule gives selection
    // 6..6.
    int cursorPosition = this.adapter.activity.phraseInput.getText().length();
    this.adapter.activity.phraseInput.requestFocus();
    this.adapter.activity.phraseInput.setSelection(cursorPosition, cursorPosition);

    builder.setNegativeButton(StringRes.cancel, null);
    // Save and placeholder get null listeners here and their handlers are attached after show,
    // replacing the dialog's default click handling so that Save can keep the dialog open when
    // validation fails.
    builder.setPositiveButton(StringRes.save, null);
    builder.setNeutralButton(StringRes.placeholders_button, null);
    AlertDialog dialog = builder.create();
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    dialog.show();
    // getButton returns the buttons only once the dialog is shown; -1 is the positive (Save)
    // button and -3 the neutral (placeholders) button.
    Button saveButton = dialog.getButton(-1);
    saveButton.setOnClickListener(new SaveShortcutListener(this, elementToEdit, dialog));

    Button dialogButton = dialog.getButton(-3);
    dialogButton.setOnClickListener(new PlaceholderDialogListener(this.adapter.activity));
  }
}
