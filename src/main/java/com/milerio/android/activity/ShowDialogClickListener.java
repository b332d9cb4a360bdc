/*
 * Makes a dialog button open managed dialog 2 of the CommonPreferences screen through the
 * activity's showDialog.
 */
package com.milerio.android.activity;

import android.content.DialogInterface;

final class ShowDialogClickListener implements DialogInterface.OnClickListener {
    final CommonPreferences preferences;

    ShowDialogClickListener(CommonPreferences preferences) {
        this.preferences = preferences;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        preferences.showDialog(2);
    }
}
