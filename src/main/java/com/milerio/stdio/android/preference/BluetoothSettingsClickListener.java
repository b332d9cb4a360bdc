/*
 * Opens the system Bluetooth settings screen from the chooser dialog's neutral button. When the
 * device has no Bluetooth adapter it shows a short toast instead and starts nothing.
 */
package com.milerio.stdio.android.preference;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.milerio.android.resources2.StringResourceIds;

final class BluetoothSettingsClickListener implements View.OnClickListener {

	final BluetoothDevicePreference preference;

	BluetoothSettingsClickListener(BluetoothDevicePreference preference) {
		this.preference = preference;
	}

	@Override
	public final void onClick(View v) {
		if (BluetoothAdapter.getDefaultAdapter() != null) {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
			preference.getContext().startActivity(intent);
		}
		else {
			Toast.makeText(preference.getContext(), preference.getContext().getString(StringResourceIds.bluetoothNotAvailable),
				Toast.LENGTH_SHORT).show();
		}
	}
}
