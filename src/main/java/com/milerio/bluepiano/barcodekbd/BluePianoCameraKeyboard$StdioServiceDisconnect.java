package com.milerio.bluepiano.barcodekbd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluePianoCameraKeyboard$StdioServiceDisconnect extends BroadcastReceiver {
    BluePianoCameraKeyboard keyboard;

    public BluePianoCameraKeyboard$StdioServiceDisconnect(BluePianoCameraKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(
                "DISCONNECT_SERVICE_INTENT_ACTION_STRING")) {
            keyboard.connectionManager.stopBluetoothService();
        }
    }
};
