package com.milerio.android.barcodekbd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every broadcast matched by the wrapper's registered filters to handleBroadcast.
 */
public class ScanDeviceWrapper$EventReceiver extends BroadcastReceiver {
    final ScanDeviceWrapper wrapper;

    protected ScanDeviceWrapper$EventReceiver(ScanDeviceWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        this.wrapper.handleBroadcast(context, intent);
    }
}
