/*
 * Drives the camera keyboard through the KeyboardHost helpers on a focused text field, and checks
 * what key clicks, the options dialog, swipes, the search key, per-app data modifier rules and the
 * touch noise filter do. Each test starts a fresh keyboard with KeyboardHost.start, which also
 * starts input on the field. It then reads the field's text, or the activities started since
 * KeyboardHost.startedActivities last drained the list. Some tests write preferences with commit
 * before the keyboard starts, or call onStartInputView again after writing them, so that the
 * keyboard sees the new values.
 */
package com.milerio.android.barcodekbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;

import com.android.inputmethod.milerio.preferences.PreferencesFilterKeyboard;

import com.milerio.android.Base64Preferences;
import com.milerio.android.activity.SettingsPasswordActivity;
import com.milerio.android.barcodekbd.activity.CapturePortraitActivity;
import com.milerio.android.barcodekbd.activity.SettingsActivityOverride;
import com.milerio.android.barcodekbd.datamodifier.DataModifier;
import com.milerio.android.barcodekbd.datamodifier.DataModifierEditor;
import com.milerio.android.barcodekbd.datamodifier.DataModifierList;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeyboardTestApplication.class)
public class CameraKeyboardTest {

    @Test
    public void keysTypeIntoTheField() {
        EditText field = KeyboardHost.field("name");
        CameraKeyboard keyboard = KeyboardHost.start(field);
        // Traced: h, i and a backspace leave "h"; o, space, comma and z give "ho ,z"; two
        // backspaces leave "ho "; after the shift key the X key is found by its upper-case label,
        // and enter adds the newline.
        KeyboardHost.type(keyboard, "h", "i", "⌫", "o", " ", ",", "z", "⌫", "⌫", "⇧", "X", "⏎");
        assertEquals("ho X\n", field.getText().toString());
        // committed text goes before the cursor, a selection as a whole
        field.setSelection(2);
        // With the cursor after "ho", the backspace removes the 'o', leaving "h X\n".
        KeyboardHost.type(keyboard, "⌫");
        field.setSelection(1, 3);
        // The selection covers " X", so one backspace deletes both characters and leaves "h\n".
        KeyboardHost.type(keyboard, "⌫");
        assertEquals("h\n", field.getText().toString());
    }

    @Test
    public void optionsDialogScansOrOpensTheSettingsOrThePasswordScreen() {
        CameraKeyboard keyboard = KeyboardHost.start(KeyboardHost.field("name"));
        // Drains the activities started while the keyboard came up, so each later check sees only
        // what the clicked item started.
        KeyboardHost.startedActivities();
        String[] items = { "Scan", "Settings" };
        Class<?>[] opened = { CapturePortraitActivity.class, SettingsActivityOverride.class };
        // Each round reopens the dialog and checks that it has two items, with the i-th label in
        // place, then clicks it and expects exactly one activity: Scan opens the capture screen
        // and Settings opens the settings screen.
        for (int i = 0; i < items.length; i++) {
            KeyboardHost.type(keyboard, "Options");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(items.length, dialog.getListView().getAdapter().getCount());
            assertEquals(items[i], dialog.getListView().getAdapter().getItem(i));
            shadowOf(dialog).clickOnItem(i);
            assertEquals(Arrays.asList(opened[i].getName()), KeyboardHost.startedActivities());
        }
        // Once a value is stored here, the same Settings item (index 1) opens the password screen
        // in place of the settings screen.
        Base64Preferences.getInstance(keyboard).setValue("1234");
        KeyboardHost.type(keyboard, "Options");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Arrays.asList(SettingsPasswordActivity.class.getName()), KeyboardHost.startedActivities());
    }

    @Test
    public void swipeDownScansAndSwipeUpClearsTheFieldWhenEnabled() {
        EditText field = KeyboardHost.field("name");
        CameraKeyboard keyboard = KeyboardHost.start(field);
        // Drained first, so the check after the downward swipe sees only the activity it started.
        KeyboardHost.startedActivities();
        field.setText("abc");
        swipe(keyboard, 1);
        assertEquals(Arrays.asList(CapturePortraitActivity.class.getName()), KeyboardHost.startedActivities());
        // With swipe-to-clear still off, an upward swipe leaves the text untouched.
        swipe(keyboard, -1);
        assertEquals("abc", field.getText().toString());
        // The setting takes effect without restarting the input, so the next upward swipe empties
        // the field.
        PreferenceManager.getDefaultSharedPreferences(keyboard).edit()
                .putBoolean(PreferencesFilterKeyboard.PREF_ENABLE_SWIPE_CLEAR_TEXT, true).commit();
        swipe(keyboard, -1);
        assertEquals("", field.getText().toString());
    }

    @Test
    public void targetAppsModifierPicksTheKeyboardAndScansWhenTheHintMatches() {
        // Builds a rule for the field's package and fills it from a separate preferences file with
        // the keys the rule editor uses; loadFromPreferences copies them into the rule.
        DataModifierList modifiers = CameraConfiguration.getInstance().getDataModifier();
        DataModifier modifier = modifiers.createItem("numbers", KeyboardHost.TARGET_PACKAGE, true);
        SharedPreferences edited = RuntimeEnvironment.getApplication().getSharedPreferences("edited", 0);
        edited.edit().putString("BARCODEKBD.DM_NAME", "numbers").putString("BARCODEKBD.DM_APP", KeyboardHost.TARGET_PACKAGE)
                .putString("BARCODEKBD.DM_KBD_LAYOUT", "Numeric").putBoolean("BARCODEKBD.DM_AUTOSCAN_ENABLED", true)
                .putString("BARCODEKBD.DM_AUTOSCAN_TYPE", "Hint").putString("BARCODEKBD.DM_AUTOSCAN_TEXT", "Parcel .*").commit();
        DataModifierEditor.loadFromPreferences(edited, modifier);
        // The rule is made active and the list is saved before the keyboard starts, so the start
        // finds it.
        modifiers.setActive(modifier, true);
        modifiers.save();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("BARCODEKBD.PERMANENT_AUTOSCAN", true).putBoolean("BARCODEKBD.AUTOSCAN_ENABLED", true).commit();

        // The hint "Parcel number" matches the regex "Parcel .*", so starting the input selects
        // the numeric layout (a "5" key, no "q" key) and starts a scan; the list is not drained,
        // hence contains.
        CameraKeyboard keyboard = KeyboardHost.start(KeyboardHost.field("Parcel number"));
        assertNotNull(KeyboardHost.find(KeyboardHost.view(keyboard), "5"));
        assertNull(KeyboardHost.find(KeyboardHost.view(keyboard), "q"));
        assertTrue(KeyboardHost.startedActivities().contains(CapturePortraitActivity.class.getName()));
    }

    @Test
    public void searchKeyScansOnlyWhenTheSettingSaysSo() {
        CameraKeyboard keyboard = KeyboardHost.start(KeyboardHost.field("name"));
        KeyboardHost.startedActivities();
        KeyEvent search = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH);
        // By default the search key is not consumed and starts nothing.
        assertFalse(keyboard.onKeyDown(KeyEvent.KEYCODE_SEARCH, search));
        PreferenceManager.getDefaultSharedPreferences(keyboard).edit().putBoolean(BarcodeKbdPreferences.keySearch, true).commit();
        // The input view is restarted so that the keyboard rereads the search setting it just
        // changed.
        keyboard.onStartInputView(new EditorInfo(), true);
        assertTrue(keyboard.onKeyDown(KeyEvent.KEYCODE_SEARCH, search));
        assertEquals(Arrays.asList(CapturePortraitActivity.class.getName()), KeyboardHost.startedActivities());
    }

    @Test
    public void touchNoiseFilterDropsAQuickSecondPressOnTheSameSpot() {
        // A 500 ms filter time: presses at 0, +100 and +1000 ms on the same point keep the first,
        // drop the second (100 < 500) and keep the third, giving "aa".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(PreferencesFilterKeyboard.PREF_TOUCH_NOISEFILTER_TIME, "500").commit();
        EditText field = KeyboardHost.field("name");
        CameraKeyboard keyboard = KeyboardHost.start(field);
        View key = KeyboardHost.find(KeyboardHost.view(keyboard), "a");
        View row = (View) key.getParent();
        // The centre of the key in the coordinates of the row's parent, which receives the events,
        // from the key's left and the row's top.
        float x = key.getLeft() + key.getWidth() / 2f;
        float y = row.getTop() + key.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        for (long at : new long[] { time, time + 100, time + 1000 }) {
            ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
            ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Runs the posted work of each press before the next one is sent.
            KeyboardHost.idle();
        }
        assertEquals("aa", field.getText().toString());
    }

    /** A fling over the whole key grid, down (1) or up (-1). */
    private static void swipe(CameraKeyboard keyboard, int direction) {
        // The grandparent of the "q" key holds all rows, so the fling crosses the whole grid.
        View grid = (View) KeyboardHost.find(KeyboardHost.view(keyboard), "q").getParent().getParent();
        // Starts 5 px inside an edge: a downward swipe runs from the top to the bottom, an upward
        // one the other way.
        float from = direction > 0 ? 5 : grid.getHeight() - 5;
        float to = direction > 0 ? grid.getHeight() - 5 : 5;
        long time = SystemClock.uptimeMillis();
        // Down, a move to the midpoint and up, 20 ms apart, all at x = 100.
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, from, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, 100, to, 0));
        KeyboardHost.idle();
    }
}
