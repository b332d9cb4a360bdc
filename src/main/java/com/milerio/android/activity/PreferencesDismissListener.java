/*
 * Forwards a dialog's dismissal to the static CommonPreferences.onDialogDismissed hook, passing
 * the screen that owns the dialog.
 */
package com.milerio.android.activity;

import android.content.DialogInterface;

final class PreferencesDismissListener implements DialogInterface.OnDismissListener {
    final CommonPreferences preferences;

    PreferencesDismissListener(CommonPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        CommonPreferences.onDialogDismissed(preferences);
    }
}
