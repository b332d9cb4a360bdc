package com.milerio.bluepiano.barcodekbd.activity;

import android.app.AlertDialog;
import android.view.View;

import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.keys.KeyScript;
import com.milerio.android.barcodekbd.keys.ParseResult;
import com.milerio.bluepiano.barcodekbd.notify.MessageType;
import com.milerio.bluepiano.barcodekbd.shortcut.IntPreference;

/**
 * Callback class to populate list with data entered via {@link AddShortcutClickListener}
 */
final class AddShortcutConfirmListener implements View.OnClickListener {

    /** KeyScript.getStatus() values told apart below. The last five are refusals of the device's
     *  own checks, which the parser never returns. */
    private static final int VALID = ParseResult.OK;
    private static final int INVALID_FORMAT = ParseResult.MISSING_CLOSING_BRACE;
    private static final int INVALID_KEY_NAME = ParseResult.INVALID_NAME;
    private static final int ILLEGAL_PRIVATE_FUNC = -1;
    private static final int SERVER_MODE_LOCKED_OR_PROTECTED = -2;
    private static final int PRIVATE_BLOCKED_BY_SERVER = -3;
    private static final int ILLEGAL_VOLUME_FUNC = -4;
    private static final int UNAVAILABLE_MF6_KNOB = -5;

    /** parent component reference */
    final AddShortcutClickListener parent;

    /** related dialog instance */
    final AlertDialog dialog;

    /**
     * constructor
     *
     * @param parentComponent reference to parent component
     * @param linkedDialog reference to related dialog instance
     */
    AddShortcutConfirmListener(final AddShortcutClickListener parentComponent, final AlertDialog linkedDialog) {
        this.parent = parentComponent;
        this.dialog = linkedDialog;
    }

    @Override
    public final void onClick(final View view) {
        // markup is the key script parsed below; phrase is stored as the shortcut's text.
        final String markup = this.parent.owner.phraseInput.getText().toString();
        final String phrase = this.parent.owner.textInput.getText().toString();
        final boolean textOnly = this.parent.owner.checkBox.isChecked();

        final KeyScript keyScript = KeyScript.fromString(markup);

        // Only VALID sets this; every other status alerts the user with an error.
        boolean isOK = false;

        // Only a valid key script is saved; otherwise the user is told the reason.
        switch (keyScript.getStatus()) {
            case VALID : // Add the user preference List Item to saved shortcuts.
                isOK = true;
                break;

            case INVALID_FORMAT :
                this.parent.owner.settings.alertUser(this.parent.owner.getString(StringRes.shortcut_error_format), MessageType.ERROR);
                break;

            case INVALID_KEY_NAME :
                this.parent.owner.settings.alertUser(this.parent.owner.getString(StringRes.shortcut_error_key_name), MessageType.ERROR);
                break;

            case ILLEGAL_PRIVATE_FUNC :
                this.parent.owner.settings.alertUser(this.parent.owner.getString(StringRes.shortcut_error_private_function), MessageType.ERROR);
                break;

            case SERVER_MODE_LOCKED_OR_PROTECTED :
                this.parent.owner.settings.alertUser(this.parent.owner.getString(StringRes.shortcut_error_server_mode_locked), MessageType.ERROR);
                break;

            case PRIVATE_BLOCKED_BY_SERVER :
                this.parent.owner.settings.alertUser(this.parent.owner.getString(StringRes.shortcut_error_private_blocked), MessageType.ERROR);
                break;

            case ILLEGAL_VOLUME_FUNC :
                this.parent.owner.settings.alertUser(this.parent.owner.getString(StringRes.shortcut_error_volume_function), MessageType.ERROR);
                break;

            case UNAVAILABLE_MF6_KNOB :
                this.parent.owner.settings.alertUser(this.parent.owner.getString(StringRes.shortcut_error_mf6_knob), MessageType.ERROR);
                break;

            // Statuses not listed share the format error message.
            default : // All other cases
                this.parent.owner.settings.alertUser(this.parent.owner.getString(StringRes.shortcut_error_format), MessageType.ERROR);
                break;
        }

        // On an error the dialog stays open so the input can be corrected.
        if ( isOK ) {
            // Kept only in the in-memory list until the list activity pauses and saves it.
            this.parent.owner.shortcuts.add(new IntPreference(phrase, markup, textOnly));
            this.parent.owner.adapter.notifyDataSetChanged();
            this.dialog.dismiss();
        }
    }

}
