/*
 * Broadcast receiver for CameraKeyboardPreferences. When ComponentInfoAdmin reports that its data
 * finished loading, it refreshes the external-action summary. Any other non-null action is logged
 * as an internal error, and intents without an action are ignored.
 */
package com.milerio.android.barcodekbd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milerio.android.componentinfo.ComponentInfoAdmin;

final class PreferencesBroadcastReceiver extends BroadcastReceiver {
    final CameraKeyboardPreferences preferences;

    private PreferencesBroadcastReceiver(CameraKeyboardPreferences cameraKeyboardPreferences) {
        super();
        this.preferences = cameraKeyboardPreferences;
    }

    /**
     * The byte argument is unused; this constructor only forwards to the private one.
     */
    PreferencesBroadcastReceiver(CameraKeyboardPreferences cameraKeyboardPreferences, byte b) {
        this(cameraKeyboardPreferences);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(ComponentInfoAdmin.DATA_LOAD_FINISHED_ACTION)) {
                this.preferences.updateExternalActionSummary();
            } else {
                CameraKeyboardPreferences.log.error("Internal Error: Unhandled broadcast action: %s", action);
            }
        }
    }
}
