package com.milerio.android.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milerio.android.barcodekbd.ReaderMode;

/**
 * Receives the scan trigger broadcast registered in onCreate.
 */
public class NFCReaderActivity$EventReceiver extends BroadcastReceiver
{
    final NFCReaderActivity activity;

    protected NFCReaderActivity$EventReceiver(NFCReaderActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Redirects to the camera only in BOTH mode, and ignores it otherwise. The null view is unused
     * by onRedirectClick.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Only redirect to the camera if both scan modes are active.
        boolean valid = activity.settings.getScanMode() == ReaderMode.BOTH;
        if (valid)

            // Redirect to camera.
            activity.onRedirectClick(null);
    }
}
