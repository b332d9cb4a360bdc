package com.milerio.bluepiano.barcodekbd.activity;

import android.widget.CompoundButton;

import com.milerio.android.barcodekbd.StringRes;

/**
 * {@link CompoundButton.OnCheckedChangeListener} class that updates the
 * check box label when it is toggled.
 */
final class CheckedLabelListener implements CompoundButton.OnCheckedChangeListener {

    /** parent component reference */
    final AddShortcutClickListener parent;

    /**
     * constructor
     *
     * @param parent reference to parent listener
     */
    CheckedLabelListener(final AddShortcutClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton cb, final boolean mode) {
        // The label follows the box state on every toggle; the first toggle replaces the layout's
        // text.
        if (mode) {
            this.parent.owner.checkBox.setText(this.parent.owner.getString(StringRes.shortcut_checkbox_checked));
        }
        else {
            this.parent.owner.checkBox.setText(this.parent.owner.getString(StringRes.shortcut_checkbox_unchecked));
        }

    }
}
