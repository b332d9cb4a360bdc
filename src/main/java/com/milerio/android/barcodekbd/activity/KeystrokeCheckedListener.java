/*
 * Add-dialog counterpart of EditKeystrokeCheckedListener: relabels the keystroke checkbox with the
 * on or off text each time it toggles, reaching the checkbox through AddShortcutClickListener's
 * activity.
 */
package com.milerio.android.barcodekbd.activity;

import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.milerio.android.barcodekbd.StringRes;

final class KeystrokeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AddShortcutClickListener dialogListener;

    KeystrokeCheckedListener(AddShortcutClickListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            this.dialogListener.activity.mCheckEnabled.setText(this.dialogListener.activity.getString(StringRes.useKeystrokesOn));
        } else {
            this.dialogListener.activity.mCheckEnabled.setText(this.dialogListener.activity.getString(StringRes.useKeystrokesOff));
        }
        // END ellipsizing is the configured mode, not proof that the text was cut. When that mode
        // is set, the whole label is also toasted so it can be read in full.
        if (this.dialogListener.activity.mCheckEnabled.getEllipsize() == TextUtils.TruncateAt.END) {
            Toast.makeText(this.dialogListener.activity, this.dialogListener.activity.mCheckEnabled.getText(), 0).show();
        }
    }
}
