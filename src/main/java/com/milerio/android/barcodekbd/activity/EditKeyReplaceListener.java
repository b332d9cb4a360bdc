/*
 * Saves the changes made in an entry's edit dialog. It reads the key text and the type radio, and
 * rejects an empty key, or a key already used by another entry, with an alert while the dialog
 * stays open. Otherwise it updates the KeyReplace at the stored position in place, refreshes the
 * activity's adapter and closes the dialog.
 */
package com.milerio.android.barcodekbd.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.android.inputmethod.milerio.preferences.KeyReplace;
import com.android.inputmethod.milerio.preferences.ReplacementType;
import com.milerio.android.barcodekbd.StringRes;

final class EditKeyReplaceListener implements View.OnClickListener {

    final RadioButton typeRadio;
    final EditText keyInput;
    final int position;
    final AlertDialog dialog;
    final KeyReplacementPreferencesActivity activity;

    EditKeyReplaceListener(KeyReplacementPreferencesActivity activity, RadioButton typeRadio, EditText keyInput, int position, AlertDialog dialog) {
        this.activity = activity;
        this.typeRadio = typeRadio;
        this.keyInput = keyInput;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        KeyReplace keyReplace;
        // Uses the same mapping as adding an entry: a checked radio selects
        // ReplacementType.values()[1] and an unchecked one selects values()[0].
        int i = typeRadio.isChecked() ? 1 : 0;
        String key = keyInput.getText()
                .toString();

        if (key.length() == 0) {
            // show an alert.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
            alertBuilder.setTitle(StringRes.emptyKeyTitle);
            alertBuilder.setMessage(StringRes.emptyKeyMessage);
            alertBuilder.setPositiveButton(StringRes.emptyKeyButton, null);
            alertBuilder.show();
        } else {

            // The existing object is changed in place, so the list keeps its order and size.
            keyReplace = activity.replaceList.get(this.position);

            int j = 0;
            for (int index = 0; index < this.activity.replaceList.size(); index++) {
                // The entry being edited is skipped so that saving it with its own unchanged key
                // is not reported as a duplicate. For example, editing position 2 with key "a"
                // fails only if some other index also holds "a".
                if (index != this.position) {
                    if (activity.replaceList.get(index)
                            .getKey()
                            .equals(key)) {
                        j = 1;
                    }
                }
            }

            // j serves as a flag and becomes 1 once any other entry has the same key.
            if (j != 0) {
                // show an alert.
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity);
                localBuilder.setTitle(StringRes.duplicateKeyTitle);
                localBuilder.setMessage(StringRes.duplicateKeyMessage);
                localBuilder.setPositiveButton(android.R.string.ok, null);
                localBuilder.show();
            } else {

                // The entry is changed only after both checks pass, so a rejected edit leaves the
                // stored entry untouched.
                keyReplace.setKey(key);
                keyReplace.setReplacementType(ReplacementType.values()[i]);
                this.activity.adapter.notifyDataSetChanged();
                this.dialog.dismiss();
            }
        }
    }
}
