/*
 * Opens the ManualLicense activity from the preferences screen when a dialog button is pressed,
 * asking for a result.
 */
package com.milerio.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class ManualLicenseClickListener implements DialogInterface.OnClickListener {
    final CommonPreferences preferences;

    /**
     * Track the progress state of a possibly current background thread.
     */
    private boolean progressStarted;

    ManualLicenseClickListener(CommonPreferences preferences) {
        this.preferences = preferences;
        // Set to true here and not changed in this class, so the extra sent on each click is
        // false.
        this.progressStarted = true;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Get the reference
        CommonPreferences preferences = this.preferences;

        boolean progressStarted = this.progressStarted;

        // Start the ManualLicense activity
        Intent intent = new Intent(preferences, ManualLicense.class);
        // The negation means the extra is false whenever progressStarted is true.
        intent.putExtra("progressStarted", !progressStarted);
        // The result comes back to preferences tagged with request code 1.
        preferences.startActivityForResult(intent, 1);
    }
}
