/*
 * Exercises the text shortcut list end to end: adding, editing, marking and deleting shortcuts
 * through its dialogs and row buttons. It then checks what the shared CameraConfiguration holds
 * once the activity pauses. Finally it checks that picking a shortcut, either from the list or
 * from the keyboard's shortcut button, types its text into the field, with "${ENTER}" arriving as
 * a newline.
 */
package com.milerio.android.barcodekbd;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.milerio.android.barcodekbd.activity.TextShortcutListActivity;
import com.milerio.android.barcodekbd.preference.ModifierRule;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeyboardTestApplication.class)
public class TextShortcutTest {

    private ActivityController<TextShortcutListActivity> list;

    /**
     * ListView rows are not laid out on their own here; populateItems creates the child views so
     * getChildAt returns the row at that position.
     */
    private View row(int position) {
        ListView rows = list.get().getListView();
        shadowOf(rows).populateItems();
        return rows.getChildAt(position);
    }

    /**
     * Fills the latest dialog's two fields and presses OK. It returns the dialog so a caller can
     * see whether it stayed open, as happens when the input is refused.
     */
    private AlertDialog saveInDialog(String text, String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(IdRes.shortcutEdit)).setText(text);
        ((EditText) dialog.findViewById(IdRes.replacementEdit)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void shortcutsAreEditedSelectedAndTypedFromTheListAndTheKeyboardButton() throws Exception {
        EditText field = KeyboardHost.field("message");
        CameraKeyboard keyboard = KeyboardHost.start(field);
        list = Robolectric.buildActivity(TextShortcutListActivity.class).setup();
        list.get().findViewById(IdRes.shortcutAddButton).performClick();
        // "${FOO}" is not a known placeholder, so saving is refused and the dialog remains shown.
        assertTrue(saveInDialog("${FOO}", "").isShowing());
        saveInDialog("See you${ENTER}", "Bye");
        // Row 0 holds an entry that existed before any add, so the shortcut saved above is row 1.
        // Deleting row 0 later leaves only the edited one, matching the single stored entry
        // checked below.
        row(1).findViewById(IdRes.editButton).performClick();
        saveInDialog("Thanks${ENTER}", "Bye");
        // The check box on row 1 marks the edited shortcut; once row 0 is deleted it sits at index
        // 0, the selected index asserted below.
        row(1).findViewById(IdRes.enabledCheck).performClick();
        row(0).findViewById(IdRes.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        KeyboardHost.idle();
        list.pause();

        ArrayList<ModifierRule> stored = CameraConfiguration.getInstance().getShortcuts();
        // The stored rule keeps the placeholder text; expansion to a newline happens only when the
        // shortcut is typed.
        assertEquals(1, stored.size());
        assertEquals("Thanks${ENTER}", stored.get(0).getRule());
        assertEquals("Bye", stored.get(0).getApp());
        assertEquals(0, CameraConfiguration.getInstance().getSelectedShortcutIndex());

        list.resume();
        // Tapping a row types its shortcut and closes the list; the main looper is advanced 500 ms
        // so posted work runs before the checks.
        row(0).performClick();
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertTrue(list.get().isFinishing());
        assertEquals("Thanks\n", field.getText().toString());

        // The keyboard button asks for confirmation of the selected shortcut; pressing OK types it
        // again, appending a second "Thanks\n".
        keyboard.onTextShortcutButtonClicked();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertEquals("Thanks\nThanks\n", field.getText().toString());
    }
}
