/*
 * Limits the key field to a single character: after any edit that leaves more than one, the text
 * is replaced by its last character.
 */
package com.milerio.android.barcodekbd.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class KeyInputWatcher implements TextWatcher {

    final EditText input;
    final KeyReplacementPreferencesActivity activity;

    CharSequence previousText;

    KeyInputWatcher(KeyReplacementPreferencesActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
        this.previousText = "";
    }

    // ************************ INSTANCE METHODS *****************************

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // nothing to do here!
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    @Override
    public final void afterTextChanged(Editable s) {

        // keep only the last typed character
        if (s.length() > 1) {
            // For example, if the field holds "a" and "b" is typed after it, giving "ab", the text
            // becomes "b". setText fires this watcher again, but the length is then 1, so it does
            // not repeat.
            String str = Character.valueOf(s.charAt(s.length() - 1))
                    .toString();
            input.setText(str);
            // Position 1 puts the cursor at the end of the single-character text.
            input.setSelection(1);
        }
    }
}
