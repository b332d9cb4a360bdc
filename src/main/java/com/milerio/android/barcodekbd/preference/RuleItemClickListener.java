package com.milerio.android.barcodekbd.preference;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Listener for clicks on an item of the markup list.
 * When an item is clicked, the markup is written to the text field of the rule editor, and the dialog is then closed.
 *
 */
final class RuleItemClickListener implements AdapterView.OnItemClickListener {

    final EditRulePreference owner;
    final RuleItem[] items;

    /**
     * Constructor for the markup click listener.
     */
    RuleItemClickListener(EditRulePreference preference, RuleItem[] items) {
        this.owner = preference;
        this.items = items;
    }

    /**
     * Called when an item is clicked. Writes the corresponding markup string at the current caret position,
     * and then closes the dialog.
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list has no header rows, so position indexes items directly.
        RuleItem ruleItem = this.items[position];
        // Insert the markup into the edit box
        EditText text = this.owner.getEditText();
        if ( text != null ) {
            // Selection bounds are -1 when there is no selection, so they are clamped to 0. min
            // and max handle a backwards selection, e.g. start 5 and end 2 replace characters 2 to
            // 5. An empty selection inserts at the caret.
            int start = Math.max(text.getSelectionStart(), 0);
            int end = Math.max(text.getSelectionEnd(), 0);
            text.getText().replace(Math.min(start, end), Math.max(start, end), ruleItem.text, 0, ruleItem.text.length());
        }

        // Close dialog
        this.owner.dialog.dismiss();
        this.owner.dialog = null;
    }
}
