/*
 * Drives the text shortcut list screen through its own controls and dialogs, then checks what it
 * stored and what the keyboard types. openList is static and package-visible so another flavour's
 * test can open the same screen. The helpers act on row views built by the adapter and on the
 * latest dialog shown, so each must run after the step that opens that dialog.
 */
package com.milerio.bluepiano.barcodekbd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.milerio.android.barcodekbd.IdRes;
import com.milerio.android.barcodekbd.KeyboardHost;
import com.milerio.bluepiano.barcodekbd.activity.BluePianoTextShortcutListActivity;
import com.milerio.bluepiano.barcodekbd.shortcut.IntPreference;
import com.milerio.bluepiano.barcodekbd.shortcut.ViewMode;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The text shortcuts of the flavour: the list screen edits them, the keyboard's button sends the chosen one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BluePianoTestApplication.class)
public class ShortcutListTest {

	private BluePianoTextShortcutListActivity list;

	/** Clicks a control of the given row, as the list shows it. */
	private void click(int row, int control) {
		// getView with a null convert view builds a fresh row for that position, so the click
		// reaches the listener the adapter attached to that row's control.
		list.getListAdapter().getView(row, null, list.getListView()).findViewById(control).performClick();
	}

	/**
	 * The markup field becomes the shortcut's rule and the text field its description, which the
	 * stored shortcut returns from getApp.
	 */
	private void add(String text, String description) {
		list.findViewById(IdRes.add_shortcut_button).performClick();
		((EditText) dialog().findViewById(IdRes.shortcut_markup)).setText(text);
		((EditText) dialog().findViewById(IdRes.shortcut_text)).setText(description);
		confirm();
	}

	private static AlertDialog dialog() {
		// Always the most recently shown dialog, so a call made before the click that opens a
		// dialog would return the previous one.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		KeyboardHost.idle();
	}

	/** Serves the stdio service and opens the list as the keyboard's options do. */
	static ActivityController<BluePianoTextShortcutListActivity> openList() {
		FlavourHost.serveStdio(RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(BluePianoTextShortcutListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				BluePianoTextShortcutListActivity.class).putExtra("BLUEPIANO_ACTIVITY_START_FROM", ViewMode.OPTIONS)).setup();
	}

	@After
	public void stopKeyboard() {
		KeyboardHost.stop();
	}

	@Test
	public void addEditSelectDeleteThenTheKeyboardTypesTheChosenShortcut() throws Exception {
		ActivityController<BluePianoTextShortcutListActivity> screen = openList();
		list = screen.get();
		// The screen starts with one default row, so two additions give three rows: 0 is the
		// default, 1 is "Hi" and 2 is "Bye".
		assertEquals(1, list.getListAdapter().getCount());
		add("Hi", "greeting");
		add("Bye", "farewell");
		assertEquals(3, list.getListAdapter().getCount());

		// Row 2 is "Bye"; the edit keeps its description "farewell", then row 2 is checked as
		// selected and row 0, the default, is deleted after its confirmation.
		click(2, IdRes.edit_button);
		((EditText) dialog().findViewById(IdRes.phrase_edit)).setText("Bye now");
		confirm();
		click(2, IdRes.shortcut_checkbox);
		click(0, IdRes.delete_button);
		confirm();
		// Paused before the settings are read; the assertions below look at what the screen has
		// stored by then.
		screen.pause();

		BluePianoCameraConfiguration settings = (BluePianoCameraConfiguration) BluePianoCameraConfiguration.getBluePianoInstance();
		List<IntPreference> stored = settings.getTextShortcuts();
		assertEquals(2, stored.size());
		assertEquals("Bye now", settings.getSelectedTextShortcut().getRule());
		assertEquals("farewell", settings.getSelectedTextShortcut().getApp());

		EditText field = KeyboardHost.field(null);
		BluePianoCameraKeyboard keyboard = KeyboardHost.start(BluePianoCameraKeyboard.class, field);
		keyboard.onTextShortcutButtonClicked();
		confirm();
		// the keyboard types simulated keys after 400 ms
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// The typed text is the selected shortcut's rule, not its description.
		assertEquals("Bye now", field.getText().toString());
	}
}
