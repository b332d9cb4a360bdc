/*
 * Runs the settings password flow through SettingsPasswordActivity in its modes and checks the
 * broadcasts it sends. A password is set in change mode, where a mismatched confirmation first
 * shows the footer. It is then entered in enter mode, where a wrong one shows the label and keeps
 * the activity open. Last, it is cleared with the neutral button. The stored value is read through
 * Base64Preferences.
 */
package com.milerio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.milerio.android.Base64Preferences;
import com.milerio.android.CoreTestApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class SettingsPasswordTest {

  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Each call starts a new activity whose mode comes from the intent extra under
   * SettingsPasswordActivity.modeKey.
   */
  private SettingsPasswordActivity open(PasswordMode mode) {
    Intent intent = new Intent(app, SettingsPasswordActivity.class).putExtra(SettingsPasswordActivity.modeKey, mode);
    return Robolectric.buildActivity(SettingsPasswordActivity.class, intent).setup().get();
  }

  /**
   * Clicks a button of the activity's own dialog by its DialogInterface button constant.
   */
  private static void click(SettingsPasswordActivity activity, int button) {
    activity.dialog.getButton(button).performClick();
  }

  @Test
  public void setEnterAndClearThePassword() {
    SettingsPasswordActivity change = open(PasswordMode.CHANGE_PASSWORD);
    change.newPasswordField.setText("1234");
    // 12x4 differs from 1234, so the first positive click must not save and shows the footer
    // instead.
    change.confirmPasswordField.setText("12x4");
    click(change, DialogInterface.BUTTON_POSITIVE);
    assertEquals(View.VISIBLE, change.footerView.getVisibility());
    change.confirmPasswordField.setText("1234");
    click(change, DialogInterface.BUTTON_POSITIVE);
    assertTrue(change.isFinishing());
    // getValue gives back the password as typed.
    assertEquals("1234", Base64Preferences.getInstance(app).getValue());

    SettingsPasswordActivity enter = open(PasswordMode.ENTER_PASSWORD);
    enter.currentPasswordField.setText("0000");
    click(enter, DialogInterface.BUTTON_POSITIVE);
    // A wrong current password shows the label and keeps the activity open.
    assertEquals(View.VISIBLE, enter.labelView.getVisibility());
    assertFalse(enter.isFinishing());
    enter.currentPasswordField.setText("1234");
    click(enter, DialogInterface.BUTTON_POSITIVE);
    assertTrue(enter.isFinishing());

    // The neutral button in change mode clears the password.
    click(open(PasswordMode.CHANGE_PASSWORD), DialogInterface.BUTTON_NEUTRAL);
    assertNull(Base64Preferences.getInstance(app).getValue());

    // PasswordEvent broadcast actions are the class name, a dot and the event name; the filter
    // drops every other broadcast the app sent.
    String prefix = PasswordEvent.class.getName() + ".";
    List<String> actions = new ArrayList<>();
    for (Intent sent : shadowOf(app).getBroadcastIntents()) {
      if (sent.getAction() != null && sent.getAction().startsWith(prefix)) {
        actions.add(sent.getAction());
      }
    }
    // Exactly these three, in the order of the steps, so neither failed try sent an event.
    assertEquals(Arrays.asList(prefix + "PASSWORD_CHANGED", prefix + "PASSWORD_CORRECT", prefix + "PASSWORD_CLEARED"), actions);
  }
}
