/*
 * Handles a tap on a device row. It stores the row position as the preference's selection, reports
 * a positive result to the preference and dismisses the dialog, so one tap both picks and
 * confirms.
 */
package com.milerio.stdio.android.preference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

final class BluetoothDeviceClickListener implements AdapterView.OnItemClickListener {

	final BluetoothDevicePreference preference;

	BluetoothDeviceClickListener(BluetoothDevicePreference preference) {
		this.preference = preference;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		this.preference.selectedIndex = position;
		AlertDialog dialog = (AlertDialog) this.preference.getDialog();
		this.preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		dialog.dismiss();
	}
}
