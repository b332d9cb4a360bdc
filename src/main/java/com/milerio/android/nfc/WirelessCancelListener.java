/*
 * Forgets the activity's NFC-disabled dialog when the user cancels it, so the next gain of focus
 * after a resume can show a new prompt.
 */
package com.milerio.android.nfc;

import android.content.DialogInterface;

@SuppressWarnings("javadoc")
final class WirelessCancelListener implements DialogInterface.OnCancelListener
{
    final NFCReaderActivity activity;

    WirelessCancelListener(NFCReaderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // Clear wireless dialog.
        activity.wirelessDialog = null;
    }
}
