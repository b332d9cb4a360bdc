/*
 * Handles a tap in the placeholder list by inserting the chosen value at the caret of whichever
 * edit-dialog input has focus, then closing the placeholder dialog.
 */
package com.milerio.bluepiano.barcodekbd.activity;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.milerio.commons.logger.Logger;

final class PlaceholderItemClickListener
    implements AdapterView.OnItemClickListener {
  final PlaceholderDialogListener parent;
  final PlaceholderItem[] items;

  PlaceholderItemClickListener(final PlaceholderDialogListener p, final PlaceholderItem[] i) {
    this.parent = p;
    this.items = i;
  }

  @Override
  public final void onItemClick(AdapterView av, View view, int position, long id) {
    PlaceholderItem placeholderItem = this.items[position];

    Logger logger = BluePianoTextShortcutListActivity.log;
    // The text field is checked first; if neither input has focus nothing is inserted, but the
    // dialog below still closes.
    if (this.parent.activity.textInput.isFocused()) {
      int cursorPosition = this.parent.activity.textInput.getSelectionStart();
      Editable editable = this.parent.activity.textInput.getText();
      editable = editable.insert(cursorPosition, placeholderItem.value);
      // The caret moves past the inserted value; for example, caret 3 and a 5-character value give
      // a new caret at 8.
      cursorPosition += placeholderItem.value.length();
      this.parent.activity.textInput.setText(editable);
      this.parent.activity.textInput.setSelection(cursorPosition, cursorPosition);
    }
    else if (this.parent.activity.phraseInput.isFocused()) {
      int cursorPosition = this.parent.activity.phraseInput.getSelectionStart();
      Editable editable = this.parent.activity.phraseInput.getText();
      editable = editable.insert(cursorPosition, placeholderItem.value);
      cursorPosition += placeholderItem.value.length();
      this.parent.activity.phraseInput.setText(editable);
      this.parent.activity.phraseInput.setSelection(cursorPosition, cursorPosition);
    }
    // Clearing the field drops the activity's reference to the closed dialog;
    // PlaceholderDialogListener assigns a new one on the next open.
    this.parent.activity.dialog.dismiss();
    this.parent.activity.dialog = null;
  }
}
