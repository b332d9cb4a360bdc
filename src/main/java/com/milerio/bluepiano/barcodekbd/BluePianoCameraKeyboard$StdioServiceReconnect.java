package com.milerio.bluepiano.barcodekbd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluePianoCameraKeyboard$StdioServiceReconnect extends BroadcastReceiver {

	final BluePianoCameraKeyboard keyboard;

	public BluePianoCameraKeyboard$StdioServiceReconnect(
		BluePianoCameraKeyboard keyboard) {
		super();
		this.keyboard = keyboard;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
			"RECONNECT_SERVICE_INTENT_ACTION_STRING")) {
			keyboard.connectionManager.restartService();
		}
	}
};
