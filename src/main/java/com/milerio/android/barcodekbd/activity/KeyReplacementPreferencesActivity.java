/*
 * Lets the user list, add, edit and delete scan key replacements kept in the keyboard
 * configuration. onResume reloads the entries into replaceList, which the list adapter displays,
 * and onPause writes that same list back. Tapping the add button or a row opens one shared dialog
 * layout, and its Save and Delete buttons get listener objects that receive this activity, the
 * dialog and, for edits, the row position.
 */
package com.milerio.android.barcodekbd.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.inputmethod.milerio.preferences.KeyReplace;
import com.android.inputmethod.milerio.preferences.KeyboardConfiguration;
import com.android.inputmethod.milerio.preferences.ReplacementType;
import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.LayoutResourceIds;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.preference.DefaultedPreferences;

import java.util.ArrayList;
import java.util.Iterator;

public class KeyReplacementPreferencesActivity extends ListActivity implements View.OnClickListener {

    /**
     * Backing list of the adapter; it is cleared and refilled in onResume and saved as a whole in
     * onPause, so changes to it only show after notifyDataSetChanged.
     */
    ArrayList<KeyReplace> replaceList = new ArrayList<KeyReplace>();
    ArrayAdapter adapter;

    private Button addButton;

    private KeyboardConfiguration keyboardConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResourceIds.keyReplacementActivity);

        keyboardConfig = new KeyboardConfiguration(new DefaultedPreferences(KeyReplacementPreferencesActivity.this));

        adapter = new ArrayAdapter(this, LayoutResourceIds.keyReplacementItem, IdRes.keyReplaceItemText, replaceList);
        setListAdapter(adapter);
        addButton = (Button)super.findViewById(IdRes.keyReplaceAddButton);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(StringRes.keyReplaceEditTitle);

        final View layout = getLayoutInflater().inflate(LayoutResourceIds.keyReplacementDialog, null);

        EditText editText = (EditText)layout.findViewById(IdRes.keyReplaceKeyEdit);
        RadioButton radioActionBar = (RadioButton)layout.findViewById(IdRes.keyReplaceOptionDefault);
        RadioButton radioContextMenu = (RadioButton)layout.findViewById(IdRes.keyReplaceOptionAlternative);
        Button deleteButton = (Button)layout.findViewById(IdRes.keyReplaceDeleteButton);

        // The row's current key prefills the field; an empty key falls back to the default text
        // set in initEditText.
        initEditText(editText, replaceList.get(position).getKey());

        if (replaceList.get(position).getReplacementType() == ReplacementType.AddToContextMenu) {
            radioActionBar.setChecked(true);
        }
        else {
            radioContextMenu.setChecked(true);
        }

        builder.setView(layout);

        builder.setPositiveButton(StringRes.keyReplaceSave, null);
        builder.setNegativeButton(StringRes.keyReplaceCancel, null);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();

        // The dialog must be shown before getButton returns the positive button, and replacing
        // that button's click listener afterwards stops the dialog from closing on its own, so the
        // save listener, which gets the dialog, decides when it closes.
        dialog.show();

        Button posButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        posButton.setOnClickListener(new EditKeyReplaceListener(this, radioContextMenu, editText, position, dialog));

        deleteButton.setOnClickListener(new DeleteKeyReplaceListener(this, position, dialog));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps entries from doubling each time the activity resumes.
        replaceList.clear();
        ArrayList tmpReplaceList = keyboardConfig.getScanKeyReplaceList();
        KeyReplace replace;

        // Label order matters: index 0 is the default type's label and index 1 the alternative's,
        // and each entry gets this array before it is listed.
        String[] keyLabels = new String[2];
        keyLabels[0] = getString(StringRes.replacementTypeLabelDefault);
        keyLabels[1] = getString(StringRes.replacementTypeLabelAlternative);

        for (Iterator iter = tmpReplaceList.iterator(); iter.hasNext();) {
            replace = (KeyReplace)iter.next();
            replace.setReplacementTypeLabels(keyLabels);
            replaceList.add(replace);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Whatever replaceList holds at this point is written back to the configuration each time
        // the activity pauses.
        keyboardConfig.setScanKeyReplaceList(replaceList);
    }

    public void onClick(View v) {
        AlertDialog.Builder builder;
        AlertDialog dialog;
        // Only the add button is handled; any other view that routes its clicks here is ignored.
        if (v == addButton) {
            builder = new AlertDialog.Builder(this);

            builder.setTitle(StringRes.keyReplaceAddTitle);

            final View layout = getLayoutInflater().inflate(LayoutResourceIds.keyReplacementDialog, null);

            EditText editText = (EditText)layout.findViewById(IdRes.keyReplaceKeyEdit);
            RadioButton radioActionBar = (RadioButton)layout.findViewById(IdRes.keyReplaceOptionDefault);
            RadioButton radioContextMenu = (RadioButton)layout.findViewById(IdRes.keyReplaceOptionAlternative);
            Button deleteButton = (Button)layout.findViewById(IdRes.keyReplaceDeleteButton);

            initEditText(editText, null);

            radioActionBar.setChecked(true);
            // A new entry has nothing to delete, so the delete button is removed from the layout,
            // and the default replacement type starts selected.
            deleteButton.setVisibility(View.GONE);

            builder.setView(layout);

            builder.setPositiveButton(StringRes.keyReplaceSave, null);
            builder.setNegativeButton(StringRes.keyReplaceCancel, null);
            dialog = builder.create();

            // As in the edit dialog, the listener is attached after show() so getButton can find
            // the button and Save does not close the dialog by itself.
            dialog.show();

            Button posButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

            posButton.setOnClickListener(new AddKeyReplaceListener(this, radioContextMenu, editText, dialog));
        }
    }

    private void initEditText(EditText editText, String keyLabel) {
        editText.setSingleLine();

        // Null or empty labels, as passed by the add dialog, start the field with "a".
        if (TextUtils.isEmpty(keyLabel)) {
            editText.setText("a");
        }
        else {
            editText.setText(keyLabel);
        }

        // place the cursor after the first character
        if (editText.getText().length() > 0) {
            // The guard keeps setSelection(1) from pointing past the end of an empty text, which
            // would throw.
            editText.setSelection(1);
        }

        // The watcher is added after the initial text is set, so the prefill does not trigger it.
        editText.addTextChangedListener(new KeyInputWatcher(this, editText));
    }
}
