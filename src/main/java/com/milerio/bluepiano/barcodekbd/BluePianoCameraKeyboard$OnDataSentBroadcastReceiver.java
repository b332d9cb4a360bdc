package com.milerio.bluepiano.barcodekbd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluePianoCameraKeyboard$OnDataSentBroadcastReceiver extends
	BroadcastReceiver {

	final BluePianoCameraKeyboard keyboard;

	public BluePianoCameraKeyboard$OnDataSentBroadcastReceiver(
		BluePianoCameraKeyboard keyboard) {
		super();
		this.keyboard = keyboard;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
			"SEND_DATA_TO_BT_DEVICE")) {

			final String data = (String) intent.getExtras().get(
				"SEND_DATA_TO_BT_DEVICE_DATA");

			keyboard.connectionManager.sendData(data);

		}
	}
}
