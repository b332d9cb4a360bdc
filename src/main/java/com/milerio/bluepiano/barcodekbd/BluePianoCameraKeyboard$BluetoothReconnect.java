package com.milerio.bluepiano.barcodekbd;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluePianoCameraKeyboard$BluetoothReconnect extends
	BroadcastReceiver {

	final BluePianoCameraKeyboard keyboard;

	public BluePianoCameraKeyboard$BluetoothReconnect(
		BluePianoCameraKeyboard keyboard) {
		super();
		this.keyboard = keyboard;
	}

	@Override
	public void onReceive(Context context, final Intent intent) {
		if (intent.getAction().equals(
			"BLUE_PIANO_RECONNECT_ACTION")) {
			int hndl = intent.getIntExtra(
				"RECONNECT_INTENT_HANDLE_ID", -1);

			keyboard.connectionManager.startDevice(hndl);
		}

		if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

			int bluetoothState = intent.getIntExtra(
				BluetoothAdapter.EXTRA_STATE, -1);

			if (bluetoothState == BluetoothAdapter.STATE_ON) {
				keyboard.connectionManager.startConfiguredDevice();
			}

			if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_TURNING_OFF) {
				keyboard.connectionManager.onBluetoothDisabled();
			}
		}
	}

}
