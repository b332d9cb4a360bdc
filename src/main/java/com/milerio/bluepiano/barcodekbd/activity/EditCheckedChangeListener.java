/*
 * Keeps the label of the edit dialog's checkbox in step with its state: checked shows the
 * keystrokes text and unchecked the scan-data text, the same labels EditShortcutListener sets when
 * the dialog opens.
 */
package com.milerio.bluepiano.barcodekbd.activity;

import android.widget.CompoundButton;

import com.milerio.android.barcodekbd.StringRes;

final class EditCheckedChangeListener
    implements CompoundButton.OnCheckedChangeListener {
  final EditShortcutListener editor;

  EditCheckedChangeListener(final EditShortcutListener esl) {
    this.editor = esl;
  }

  @Override
  public final void onCheckedChanged(CompoundButton c, boolean isChecked) {
    if (isChecked) {
      this.editor.adapter.activity.checkBox.setText(this.editor.adapter.activity.getString(StringRes.toggle_text_keystrokes));
    }
    else {
      this.editor.adapter.activity.checkBox.setText(this.editor.adapter.activity.getString(StringRes.toggle_text_scandata));
    }
  }
}
