package com.milerio.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milerio.android.AppInfo;
import com.milerio.android.Base64Preferences;
import com.milerio.android.resources.IdRes;
import com.milerio.android.resources.LayoutIds;
import com.milerio.android.resources.StringRes;
import com.milerio.android.util.EnumNames;

/**
 * Activity used to display a password dialog.
 * <p>
 * The <code>Mode</code> argument specifies the type of dialog to display: password requested or password change.
 */
public class SettingsPasswordActivity extends Activity {

    /**
     * Identifies an optional argument to the <code>Activity</code> specifying the type of password dialog.
     */
    public static final String modeKey = EnumNames.qualifiedName(SettingsPasswordActivity.class, "MODE");

    private PasswordDialogListener dialogHelper = null;
    private AppInfo            strings;
    AlertDialog                 dialog = null;

    /*
     * Widgets of the AlertDialog
     */
    EditText                currentPasswordField;
    EditText                newPasswordField;
    EditText                confirmPasswordField;

    TextView                labelView;
    TextView                captionView;
    TextView                footerView;

    private DialogInterface.OnDismissListener dismissListener = null;

    /**
     * Construct the activity.
     */
    public SettingsPasswordActivity() {
        strings = AppInfo.getInstance();
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Mode defaults to ENTER_PASSWORD only when the intent has no extras at all; if extras
        // exist but lack modeKey, getSerializable returns null and the check below throws.
        super.onCreate(savedInstanceState);

        // Mask the content of the Activity; only the AlertDialog shall be visible
        this.setVisible(false);

        // Mode is mandatory
        Bundle extras = this.getIntent().getExtras();
        PasswordMode mode = PasswordMode.ENTER_PASSWORD;
        if (extras!=null) {
            mode = (PasswordMode) extras.getSerializable(SettingsPasswordActivity.modeKey);
        }

        // Check of the argument
        if (mode==null) {
            throw new IllegalArgumentException("Internal Error: Illegal or missing argument for parameter MODE");
        }

        View dialogView;
        AlertDialog.Builder builder;

        // Created before the switch so both dialog variants share the same show and dismiss
        // listeners.
        dialogHelper = new PasswordDialogListener(this, mode);
        dismissListener = new FinishOnDismissListener(this);

        switch (mode) {

            case CHANGE_PASSWORD:
                // CHANGE_PASSWORD uses its own layout and adds a neutral button; the button
                // handlers are null, so a press on its own only dismisses the dialog and reaches
                // dismissListener.
                dialogView = getLayoutInflater().inflate(LayoutIds.passwordChangeDialog, null);
                bindViews(dialogView);
                // Must follow bindViews: restoreState writes into the fields bindViews assigns,
                // and skips any that are null.
                restoreState(savedInstanceState);
                builder = new AlertDialog.Builder(this);
                builder.setView(dialogView)
                        .setTitle(strings.getDeviceId())
                        .setPositiveButton(StringRes.passwordChangeButton,null)
                        .setNeutralButton(StringRes.passwordChangeNeutralButton,null)
                        .setNegativeButton(android.R.string.cancel,null);
                dialog = builder.create();
                dialog.setOnShowListener(dialogHelper);
                dialog.setOnDismissListener(dismissListener);
                dialog.show();
                break;

            case ENTER_PASSWORD:
                dialogView = getLayoutInflater().inflate(LayoutIds.passwordEnterDialog, null);
                bindViews(dialogView);
                restoreState(savedInstanceState);
                builder = new AlertDialog.Builder(this);
                builder.setView(dialogView)
                        .setTitle(strings.getDeviceId())
                        .setPositiveButton(StringRes.passwordEnterButton,null)
                        .setNegativeButton(android.R.string.cancel,null);
                dialog = builder.create();
                dialog.setOnShowListener(dialogHelper);
                dialog.setOnDismissListener(dismissListener);
                dialog.show();
                break;

            // Any other mode shows no dialog, leaving only the hidden activity.
            default:
                break;
        }

    }


    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        if (dialog!=null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Keys "PWD", "PWD_NEW" and "PWD_CONFIRM" must match those read in restoreState; fields
        // missing from the inflated layout are null and are not saved.
        super.onSaveInstanceState(outState);

        // Alphanumeric password requested => Save EditText content
        if (currentPasswordField!=null)
            outState.putString("PWD", currentPasswordField.getText().toString());

        // New password dialog requested => Save EditText content
        if (newPasswordField!=null)
            outState.putString("PWD_NEW", newPasswordField.getText().toString());

        if (confirmPasswordField!=null)
            outState.putString("PWD_CONFIRM", confirmPasswordField.getText().toString());
    }


    /**
     * Bind the various widgets of this Activity.
     */

    private void bindViews(View dialogView) {
        // Label, caption and footer are optional in the layouts; findViewById returns null when an
        // id is absent, hence each null check before hiding.
        labelView = (TextView) dialogView.findViewById(IdRes.passwordLabel);
        if (labelView!=null) {
            labelView.setVisibility(View.GONE);
        }
        captionView = (TextView) dialogView.findViewById(IdRes.passwordCaption);
        if (captionView!=null) {
            captionView.setVisibility(View.GONE);
        }
        footerView = (TextView) dialogView.findViewById(IdRes.passwordFooter);
        if (footerView!=null) {
            footerView.setVisibility(View.GONE);
        }
        // Which of these fields exist depends on the layout inflated for the mode, so any of them
        // may be null.
        currentPasswordField = (EditText) dialogView.findViewById(IdRes.passwordCurrent);
        newPasswordField = (EditText) dialogView.findViewById(IdRes.passwordNew);
        confirmPasswordField = (EditText) dialogView.findViewById(IdRes.passwordConfirm);

    }


    /**
     * Restore the previous state of the widgets
     */
    private void restoreState(Bundle savedInstanceState) {

        if (savedInstanceState!=null) {

            // Restore alphanumeric password entered by user
            if (currentPasswordField!=null) {
                // An absent key yields null, which the text field shows as empty.
                currentPasswordField.setText(savedInstanceState.getString("PWD"));
            }
            // Restore new password entered by user
            if (newPasswordField!=null)
                newPasswordField.setText(savedInstanceState.getString("PWD_NEW"));

            if (confirmPasswordField!=null)
                confirmPasswordField.setText(savedInstanceState.getString("PWD_CONFIRM"));
        }
    }


    /**
     * Called once the dialog was dismissed after a completed action, before the activity finishes.
     */
    protected void onDialogClosed() {
    }


    /**
     * Return <code>true</code> when the given text is <code>null</code> or empty.
     */
    static boolean isNullOrEmpty(String text) {
        return text==null || text.isEmpty();
    }


    /**
     * Return <code>true</code> when both texts are set, not empty and equal.
     */
    static boolean isSameNonEmpty(String text, String confirmation) {
        // The isEmpty test stops an empty pair from matching: ("abc","abc") is true, ("","") is
        // false, ("abc",null) is false.
        return text!=null && confirmation!=null && !text.isEmpty() && text.equals(confirmation);
    }


    /**
     * Broadcast the action associated with the given password event.
     */
    static void sendPasswordBroadcast(SettingsPasswordActivity activity, PasswordEvent event) {
        // Receivers must register for the action name EnumNames derives from the event.
        activity.sendBroadcast(new Intent(EnumNames.qualifiedName(event)));
    }


    /**
     * Return <code>true</code> when the given password matches the stored password.
     */
    static boolean isCurrentPassword(SettingsPasswordActivity activity, String password) {
        String storedPassword = Base64Preferences.getInstance(activity).getValue();
        // A null input never matches, and a null stored password matches nothing because
        // equals(null) is false.
        return password!=null && password.equals(storedPassword);
    }
}
