/*
 * Handles the positive button of the NFC-disabled prompt by opening the system wireless settings.
 */
package com.milerio.android.nfc;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

@SuppressWarnings("javadoc")
final class WirelessSettingsClickListener implements DialogInterface.OnClickListener
{
    final NFCReaderActivity activity;

    WirelessSettingsClickListener(NFCReaderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK starts the settings screen in its own task, and CLEAR_TASK clears that task
        // before the screen starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Launch wireless settings.
        activity.startActivity(intent);
        // Dropping the reference lets onWindowFocusChanged build a new prompt if NFC is still off
        // when the user comes back.
        activity.wirelessDialog = null;
    }
}
