/*
 * Save handler for the edit dialog. It copies the phrase, text and checkbox state into the edited
 * IntPreference and refreshes the list, but only if the activity accepts the phrase.
 */
package com.milerio.bluepiano.barcodekbd.activity;

import android.app.AlertDialog;
import android.view.View;

import com.milerio.bluepiano.barcodekbd.shortcut.IntPreference;

final class SaveShortcutListener
    implements View.OnClickListener {
  final EditShortcutListener editor;
  final IntPreference item;
  final AlertDialog dialog;

  SaveShortcutListener(final EditShortcutListener editor, final IntPreference item, final AlertDialog dialog) {
    this.editor = editor;
    this.item = item;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    String phrase = this.editor.adapter.activity.phraseInput.getText().toString();
    String text = this.editor.adapter.activity.textInput.getText().toString();
    // On a rejected phrase the item is left unchanged and the dialog stays open, because this
    // listener replaces the button's default dismiss.
    if (this.editor.adapter.activity.validatePhrase(phrase) == true) {
      this.item.setRule(phrase);
      this.item.setApp(text);
      this.item.setSelected(this.editor.adapter.activity.checkBox.isChecked());

      this.editor.adapter.activity.adapter.notifyDataSetChanged();

      this.dialog.dismiss();
    }
  }
}
