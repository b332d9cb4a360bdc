/*
 * Handles the confirm button of the add dialog for key replacements. It builds a KeyReplace from
 * the typed key and the type radio, compares its key with every entry in the activity's
 * replaceList, and then either shows a duplicate-key alert while the add dialog stays open, or
 * appends the entry, refreshes the activity's adapter and closes the dialog.
 */
package com.milerio.android.barcodekbd.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.android.inputmethod.milerio.preferences.KeyReplace;
import com.android.inputmethod.milerio.preferences.ReplacementType;
import com.milerio.android.barcodekbd.StringRes;

final class AddKeyReplaceListener implements View.OnClickListener {

    final RadioButton typeRadio;
    final EditText keyInput;
    final AlertDialog dialog;
    final KeyReplacementPreferencesActivity activity;

    AddKeyReplaceListener(KeyReplacementPreferencesActivity activity, RadioButton typeRadio, EditText keyInput, AlertDialog dialog) {
        this.activity = activity;
        this.typeRadio = typeRadio;
        this.keyInput = keyInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        boolean duplicated;
        // A checked typeRadio selects ReplacementType.values()[1] and an unchecked one selects
        // values()[0], so the enum needs at least two constants.
        int i = this.typeRadio.isChecked() ? 1 : 0;
        final KeyReplace keyReplace = new KeyReplace(keyInput.getText()
                .toString(), ReplacementType.values()[i]);
        keyReplace.setReplacementTypeLabels(new String[]{activity.getString(StringRes.replacementTypeFirst), activity.getString(StringRes.replacementTypeSecond)});
        duplicated = false;
        // Keys are compared with String.equals, so a match must be exact and is case-sensitive.
        for (i = 0; i < this.activity.replaceList.size(); i++) {
            if (activity.replaceList.get(i)
                    .getKey()
                    .equals(keyReplace.getKey())) {
                duplicated = true;
            }
        }
        if (duplicated) {
            // show an alert.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
            alertBuilder.setTitle(StringRes.duplicateKeyTitle);
            alertBuilder.setMessage(StringRes.duplicateKeyMessage);
            alertBuilder.setPositiveButton(android.R.string.ok, null);
            alertBuilder.show();
        } else {
            // The new entry goes to the end of the shared list, and notifyDataSetChanged makes the
            // list view show it.
            this.activity.replaceList.add(keyReplace);
            this.activity.adapter.notifyDataSetChanged();
            this.dialog.dismiss();
        }
    }
}
