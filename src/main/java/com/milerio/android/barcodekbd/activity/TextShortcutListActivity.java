/*
 * Lists the text shortcuts stored in CameraConfiguration, reloading them into the adapter on every
 * resume and saving the adapter's items on every pause. New shortcuts start from the add button's
 * listener, which receives this activity. isShortcutValid runs ShortcutCheck on a shortcut and
 * turns a rejection into a short toast, so callers only need its boolean result.
 */
package com.milerio.android.barcodekbd.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.milerio.android.barcodekbd.CameraConfiguration;
import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.LayoutResourceIds;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.shortcut.ShortcutCheck;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.util.ArrayList;

public class TextShortcutListActivity extends ListActivity
{

    static Logger logger = LoggerFactory.getLogger("TEC-IT TextShortcutListActivity");

    CameraConfiguration preferences;

    /**
     * Raw list handed to the adapter at creation; later loads and saves go through the adapter's
     * own methods.
     */
    ArrayList           shortcuts;

    ShortcutListAdapter adapter;

    Dialog              dialog;

    EditText            mEditTxtShortcut, mEditTxtReplacement;

    CheckBox            mCheckEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResourceIds.textShortcutList);
        preferences = CameraConfiguration.getInstance();

        shortcuts = new ArrayList();
        adapter = new ShortcutListAdapter(this, this, LayoutResourceIds.textShortcutItem, shortcuts);

        Button button = (Button)super.findViewById(IdRes.shortcutAddButton);
        button.setOnClickListener(new AddShortcutClickListener(this));
        setListAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before addAll keeps entries from doubling, so each resume shows exactly what
        // the configuration returns.
        adapter.clear();
        adapter.addAll(preferences.getShortcuts());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The adapter's current items are saved on each pause, so the list outlives the screen.
        preferences.saveShortcuts(adapter.getItems());
    }

    /**
     * Checks a shortcut and shows a message if it is rejected.
     *
     * @return <code>true</code> if the shortcut is accepted
     */
    static boolean isShortcutValid(TextShortcutListActivity activity, String shortcut) {
        ShortcutCheck check = ShortcutCheck.check(shortcut);
        // The status is 1-based: status 1 reads index 0 of caseByStatus, and the case number found
        // there picks the branch; a status below 1 or past the table's end would throw
        // ArrayIndexOutOfBoundsException.
        switch (ShortcutStatusCases.caseByStatus[check.getStatus() - 1]) {
            // Case 1 is the only accepted result; every other case shows a toast and rejects the
            // shortcut.
            case 1:
                return true;
            case 2:
                Toast.makeText(activity.getApplicationContext(), activity.getString(StringRes.shortcutInvalid),
                        Toast.LENGTH_SHORT).show();
                return false;
            case 3:
                Toast.makeText(activity.getApplicationContext(), activity.getString(StringRes.shortcutEmpty),
                        Toast.LENGTH_SHORT).show();
                return false;
            case 4:
                Toast.makeText(activity.getApplicationContext(), activity.getString(StringRes.shortcutTooLong),
                        Toast.LENGTH_SHORT).show();
                return false;
            case 5:
                Toast.makeText(activity.getApplicationContext(), activity.getString(StringRes.shortcutDuplicate),
                        Toast.LENGTH_SHORT).show();
                return false;
            case 6:
                Toast.makeText(activity.getApplicationContext(), activity.getString(StringRes.shortcutInvalidCharacter),
                        Toast.LENGTH_SHORT).show();
                return false;
            case 7:
                Toast.makeText(activity.getApplicationContext(), activity.getString(StringRes.replacementEmpty),
                        Toast.LENGTH_SHORT).show();
                return false;
            case 8:
                Toast.makeText(activity.getApplicationContext(), activity.getString(StringRes.replacementTooLong),
                        Toast.LENGTH_SHORT).show();
                return false;
            // Case numbers outside 1 to 8 fall back to the generic invalid-shortcut message.
            default:
                Toast.makeText(activity.getApplicationContext(), activity.getString(StringRes.shortcutInvalid),
                        Toast.LENGTH_SHORT).show();
                return false;
        }
    }

}
