package com.milerio.android.barcodekbd;

import static org.junit.Assert.assertEquals;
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
import com.milerio.android.barcodekbd.activity.KeyReplacementPreferencesActivity;

import java.util.ArrayList;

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

    private static AlertDialog save(AlertDialog dialog, String key, boolean alternative) {
        ((EditText) dialog.findViewById(IdRes.keyReplaceKeyEdit)).setText(key);
        ((RadioButton) dialog.findViewById(alternative ? IdRes.keyReplaceOptionAlternative : IdRes.keyReplaceOptionDefault))
                .setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private AlertDialog open(int position) {
        ListView rows = screen.get().getListView();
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
        assertTrue(save(second, "x", true).isShowing());
        save(second, "z", true);
        save(open(0), "y", true);
        open(1).findViewById(IdRes.keyReplaceDeleteButton).performClick();
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        KeyboardHost.idle();
        screen.pause();

        ArrayList<KeyReplace> stored = KeyboardConfiguration.getInstance().getScanKeyReplaceList();
        assertEquals(1, stored.size());
        assertEquals("y", stored.get(0).getKey());
        assertEquals(ReplacementType.values()[1], stored.get(0).getReplacementType());
    }
}
