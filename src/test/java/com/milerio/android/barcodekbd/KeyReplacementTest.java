/*
 * Edits the scan key replacement list through its preference screen and dialogs, then checks the
 * list stored in KeyboardConfiguration and its effect on a freshly started keyboard. The helpers
 * add, open and latest return the dialog just shown, and save fills in the key and the replacement
 * option and presses the positive button. The screen is paused before the stored list is read.
 */
package com.milerio.android.barcodekbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.inputmethod.milerio.preferences.KeyReplace;
import com.android.inputmethod.milerio.preferences.KeyboardConfiguration;
import com.android.inputmethod.milerio.preferences.ReplacementType;
import com.milerio.android.barcodekbd.activity.CapturePortraitActivity;
import com.milerio.android.barcodekbd.activity.KeyReplacementPreferencesActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeyboardTestApplication.class)
public class KeyReplacementTest {

    private ActivityController<KeyReplacementPreferencesActivity> screen;

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the dialog, so the caller can see whether it stayed open after the press.
     */
    private static AlertDialog save(AlertDialog dialog, String key, boolean alternative) {
        ((EditText) dialog.findViewById(IdRes.keyReplaceKeyEdit)).setText(key);
        ((RadioButton) dialog.findViewById(alternative ? IdRes.keyReplaceOptionAlternative : IdRes.keyReplaceOptionDefault))
                .setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private AlertDialog open(int position) {
        ListView rows = screen.get().getListView();
        // Populates the list's rows before the click, since performItemClick needs them.
        shadowOf(rows).populateItems();
        shadowOf(rows).performItemClick(position);
        return latest();
    }

    private AlertDialog add() {
        screen.get().findViewById(IdRes.keyReplaceAddButton).performClick();
        return latest();
    }

    @Test
    public void entriesAreAddedEditedAndDeletedAndStoredInTheKeyboardConfiguration() {
        screen = Robolectric.buildActivity(KeyReplacementPreferencesActivity.class).setup();
        save(add(), "x", false);
        AlertDialog second = add();
        // A second entry for "x" keeps the dialog open; the same dialog then accepts "z".
        assertTrue(save(second, "x", true).isShowing());
        save(second, "z", true);
        // Row 0 ("x") becomes "y" with the scan-key option; row 1 ("z") is deleted after
        // confirming, and "q" is added with the default option.
        save(open(0), "y", true);
        open(1).findViewById(IdRes.keyReplaceDeleteButton).performClick();
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        save(add(), "q", false);
        KeyboardHost.idle();
        ListView rows = screen.get().getListView();
        // Each row shows the key and its option: the alternative option reads "Key replaced by a
        // scan key", the default one "Key stays, a long press scans".
        assertEquals("y - Key replaced by a scan key", rows.getItemAtPosition(0).toString());
        assertEquals("q - Key stays, a long press scans", rows.getItemAtPosition(1).toString());
        // The list is read only after this pause.
        screen.pause();

        ArrayList<KeyReplace> stored = KeyboardConfiguration.getInstance().getScanKeyReplaceList();
        assertEquals(2, stored.size());
        assertEquals("y", stored.get(0).getKey());
        // The type stored for "y" is the one its row shows as replaced by a scan key.
        assertEquals(ReplacementType.values()[1], stored.get(0).getReplacementType());

        // on the keyboard, y has become a scan key and q still types but scans on a long press
        CameraKeyboard keyboard = KeyboardHost.start(KeyboardHost.field("name"));
        KeyboardHost.startedActivities();
        // "y" no longer appears as a key, while a long press on "q" starts the capture screen.
        assertNull(KeyboardHost.find(KeyboardHost.view(keyboard), "y"));
        KeyboardHost.find(KeyboardHost.view(keyboard), "q").performLongClick();
        assertEquals(Arrays.asList(CapturePortraitActivity.class.getName()), KeyboardHost.startedActivities());
    }
}
