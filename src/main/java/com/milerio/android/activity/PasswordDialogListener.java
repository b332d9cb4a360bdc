/*
 * Drives the settings password dialog's buttons for the mode it was created with. onShow attaches
 * this object as the click listener of each of the dialog's buttons. onClick reads the owning
 * activity's entry fields, then either stores or clears the password in Base64Preferences or
 * checks it through SettingsPasswordActivity. It broadcasts the matching PasswordEvent and toggles
 * hint views. Only an accepted action dismisses the dialog and finishes the activity; otherwise
 * the dialog stays open for another try.
 */
package com.milerio.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.milerio.android.Base64Preferences;
import com.milerio.android.resources.StringRes;

final class PasswordDialogListener implements DialogInterface.OnShowListener, View.OnClickListener {

  final SettingsPasswordActivity activity;
  private PasswordMode mode;

  PasswordDialogListener(SettingsPasswordActivity activity, PasswordMode mode) {
    this.activity = activity;
    this.mode = mode;
  }

  // implements DialogInterface.OnShowListener

  @Override
  public final void onShow(DialogInterface dialog) {
    // Only the activity's current dialog is wired. Setting this listener directly on each button
    // replaces the AlertDialog handler that would dismiss the dialog on any press.
    if (dialog == activity.dialog) {
      activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
      activity.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(this);

      // The neutral button exists only if the dialog was built with one, so it may be null.
      Button button = activity.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
      if (button != null) {
        button.setOnClickListener(this);
      }
    }
  }

  // implements View.OnClickListener

  @Override
  public final void onClick(View v) {
    AlertDialog dialog = activity.dialog;
    Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    Button negative = activity.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    Button neutral = activity.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

    boolean ok = false;
    // Stays 0 when the view is none of the three buttons; this falls to the default branches and
    // leaves the dialog open.
    int button = 0;
    int captionVisibility = View.GONE;

    if (positive == v) {
      button = DialogInterface.BUTTON_POSITIVE;

    } else if (negative == v) {
      button = DialogInterface.BUTTON_NEGATIVE;

    } else if (neutral == v) {
      button = DialogInterface.BUTTON_NEUTRAL;
    }

    switch (mode) {
      case CHANGE_PASSWORD:
        int footerVisibility;

        switch (button) {
          case DialogInterface.BUTTON_NEUTRAL:
            // Neutral clears the stored preferences and reports the password as cleared.
            Base64Preferences.getInstance(activity).clear();

            Toast.makeText(activity, StringRes.msg_password_cleared, Toast.LENGTH_LONG).show();
            SettingsPasswordActivity.sendPasswordBroadcast(activity, PasswordEvent.PASSWORD_CLEARED);

            footerVisibility = View.GONE;
            ok = true;
            break;

          case DialogInterface.BUTTON_NEGATIVE:
            footerVisibility = View.GONE;
            ok = true;
            break;

          case DialogInterface.BUTTON_POSITIVE:
            String pass1 = activity.newPasswordField.getText().toString();
            String pass2 = activity.confirmPasswordField.getText().toString();

            // an invalid password shows the caption
            if (SettingsPasswordActivity.isNullOrEmpty(pass1)) {
              footerVisibility = View.GONE;
              captionVisibility = View.VISIBLE;
              break;
            }

            // passwords that do not match show the footer
            if (!SettingsPasswordActivity.isSameNonEmpty(pass1, pass2)) {
              // Example: "abc" and "abd" keep the dialog open with the footer shown and the
              // caption hidden.
              footerVisibility = View.VISIBLE;
              break;
            }

            Base64Preferences p = Base64Preferences.getInstance(activity);
            p.setValue(pass1);

            Toast.makeText(activity, StringRes.msg_password_changed, Toast.LENGTH_LONG).show();
            SettingsPasswordActivity.sendPasswordBroadcast(activity, PasswordEvent.PASSWORD_CHANGED);

            footerVisibility = View.GONE;
            ok = true;
            break;

          default:
            footerVisibility = View.GONE;
            break;
        }

        // The caption is hidden again on every outcome except an empty new password.
        activity.captionView.setVisibility(captionVisibility);
        activity.footerView.setVisibility(footerVisibility);
        break;

      case ENTER_PASSWORD:
        switch (button) {
          case DialogInterface.BUTTON_POSITIVE:
            String password = activity.currentPasswordField.getText().toString();
            // A wrong password only shows the label, so the user can retry.
            if (SettingsPasswordActivity.isCurrentPassword(activity, password)) {
              SettingsPasswordActivity.sendPasswordBroadcast(activity, PasswordEvent.PASSWORD_CORRECT);
              activity.labelView.setVisibility(View.GONE);
              ok = true;

            } else {
              activity.labelView.setVisibility(View.VISIBLE);
            }
            break;

          case DialogInterface.BUTTON_NEGATIVE:
            ok = true;
            break;

          default:
            break;
        }
        break;

      default:
        break;
    }

    // Dismissal comes before onDialogClosed and finish, so the activity finishes with no dialog
    // still showing.
    if (ok) {
      // dismiss the dialog
      activity.dialog.dismiss();
      activity.onDialogClosed();
      activity.finish();
    }
  }
}
