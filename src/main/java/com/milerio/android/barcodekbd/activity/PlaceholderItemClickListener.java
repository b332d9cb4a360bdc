/*
 * Inserts the chosen placeholder's value at the cursor of whichever shared dialog field has focus,
 * with the replacement field checked before the shortcut field. It then closes the picker dialog
 * kept in the activity.
 */
package com.milerio.android.barcodekbd.activity;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.milerio.commons.logger.Logger;

final class PlaceholderItemClickListener implements AdapterView.OnItemClickListener {
    final PlaceholderPickerClickListener picker;
    final PlaceholderItem[] items;

    PlaceholderItemClickListener(PlaceholderPickerClickListener placeholderPickerClickListener, PlaceholderItem[] placeholderItemArr) {
        this.picker = placeholderPickerClickListener;
        this.items = placeholderItemArr;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // i is the clicked row index; rows map one to one onto items because the adapter was built
        // from this same array.
        PlaceholderItem placeholderItem = this.items[i];
        Logger logger = TextShortcutListActivity.logger;
        if (this.picker.activity.mEditTxtReplacement.isFocused()) {
            int selectionStart = this.picker.activity.mEditTxtReplacement.getSelectionStart();
            Editable text = this.picker.activity.mEditTxtReplacement.getText();
            text.insert(selectionStart, placeholderItem.value);
            // New cursor position just past the inserted text: with the cursor at 2 and a
            // five-character value it becomes 7.
            int length = selectionStart + placeholderItem.value.length();
            this.picker.activity.mEditTxtReplacement.setText(text);
            // The selection is set only after setText, so the cursor lands after the insertion.
            this.picker.activity.mEditTxtReplacement.setSelection(length, length);
        } else if (this.picker.activity.mEditTxtShortcut.isFocused()) {
            int selectionStart2 = this.picker.activity.mEditTxtShortcut.getSelectionStart();
            Editable text2 = this.picker.activity.mEditTxtShortcut.getText();
            text2.insert(selectionStart2, placeholderItem.value);
            int length2 = selectionStart2 + placeholderItem.value.length();
            this.picker.activity.mEditTxtShortcut.setText(text2);
            this.picker.activity.mEditTxtShortcut.setSelection(length2, length2);
        }
        // Runs even when neither field has focus, so the picker always closes; the activity's
        // reference to the closed dialog is then cleared.
        this.picker.activity.dialog.dismiss();
        this.picker.activity.dialog = null;
    }
}
