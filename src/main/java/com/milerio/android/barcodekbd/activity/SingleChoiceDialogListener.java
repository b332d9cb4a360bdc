/*
 * Builds the single-choice dialog for the search preference and applies the chosen entry to the
 * shared CameraConfiguration instance. createDialog registers this object as the item click
 * listener.
 */
package com.milerio.android.barcodekbd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.milerio.android.barcodekbd.ArrayResourceIds;
import com.milerio.android.barcodekbd.CameraConfiguration;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;

final class SingleChoiceDialogListener implements DialogInterface.OnClickListener {
    final CameraKeyboardPreferences preferences;
    private Context context;
    private CameraConfiguration settings;
    private String key;

    SingleChoiceDialogListener(CameraKeyboardPreferences cameraKeyboardPreferences, String str) {
        this.preferences = cameraKeyboardPreferences;
        // Relies on CameraKeyboardPreferences being a Context; it supplies the title string and
        // the dialog's context.
        this.context = this.preferences;
        this.settings = CameraConfiguration.getInstance();
        this.key = str;
    }

    final Dialog createDialog() {
        int i;
        int i2;
        // Any other key, including null, throws, so callers may only pass keySearch.
        if (this.key != null && this.key.equals(BarcodeKbdPreferences.keySearch)) {
            i = StringRes.searchDialogTitle;
            i2 = ArrayResourceIds.searchModes;
        } else {
            throw new RuntimeException("Unexpected key " + this.key);
        }
        String string = this.context.getString(i);
        // The first entry is shown checked when the dialog opens; the negative button has no
        // listener and only closes the dialog.
        return new AlertDialog.Builder(this.context).setTitle(string).setSingleChoiceItems(i2, 0, this).setNegativeButton(17039360, null).setCancelable(true).create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // whichButton is the chosen list index here: index 1 enables auto scan and any other index
        // disables it. The dialog closes right after a choice.
        this.settings.setAutoScanEnabled(whichButton == 1);
        dialog.dismiss();
    }
}
