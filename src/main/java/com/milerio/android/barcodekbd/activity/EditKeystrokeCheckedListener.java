/*
 * Keeps the edit dialog's keystroke checkbox label in step with its state, switching between the
 * on and off texts each time the box toggles.
 */
package com.milerio.android.barcodekbd.activity;

import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.milerio.android.barcodekbd.StringRes;

final class EditKeystrokeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final EditShortcutClickListener editListener;

    EditKeystrokeCheckedListener(EditShortcutClickListener editShortcutClickListener) {
        this.editListener = editShortcutClickListener;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            this.editListener.adapter.activity.mCheckEnabled.setText(this.editListener.adapter.activity.getString(StringRes.useKeystrokesOn));
        } else {
            this.editListener.adapter.activity.mCheckEnabled.setText(this.editListener.adapter.activity.getString(StringRes.useKeystrokesOff));
        }
        // getEllipsize reports the configured truncation mode, not whether the text was actually
        // cut, so with END set the full label is toasted on every change.
        if (this.editListener.adapter.activity.mCheckEnabled.getEllipsize() == TextUtils.TruncateAt.END) {
            Toast.makeText(this.editListener.adapter.activity, this.editListener.adapter.activity.mCheckEnabled.getText(), 0).show();
        }
    }
}
