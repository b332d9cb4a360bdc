/*
 * Supplies the rows of the paired-device list in the Bluetooth chooser dialog. Devices are keyed
 * by address in a map that mirrors the adapter's items, and add and clear also go through that
 * map, so a device is listed at most once. Each row shows the device's name, its address and a
 * localized major device class.
 */
package com.milerio.stdio.android.preference;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milerio.android.resources2.LayoutIds;
import com.milerio.android.resources2.StringResourceIds;
import com.milerio.android.resources2.ViewIds;
import com.milerio.stdio.adapter.Bluetooth;
import com.milerio.stdio.adapter.BluetoothDeviceInfo;
import com.milerio.stdio.util.StringUtils;

import java.util.HashMap;
import java.util.List;

final class BluetoothDeviceAdapter extends ArrayAdapter<BluetoothDeviceInfo> {

	final BluetoothDevicePreference preference;

	/**
	 * Holds the same devices as the adapter, keyed by address. addDevice checks it before adding
	 * and clear empties it, which keeps the map and the list in step.
	 */
	private HashMap<String, BluetoothDeviceInfo> devicesByKey = new HashMap<String, BluetoothDeviceInfo>();

	public BluetoothDeviceAdapter(BluetoothDevicePreference preference, Context context) {
		super(context, LayoutIds.bluetoothDeviceItem);
		this.preference = preference;
		// The constructor loads the devices straight away, so isEmpty() is already correct when
		// the dialog decides whether to show the list or the empty text.
		loadDevices();
	}
		
	final void loadDevices() {
		List<BluetoothDeviceInfo> pairedDevices = Bluetooth.getPairedDevices();
		if (pairedDevices.size() > 0) {
			for (BluetoothDeviceInfo i : pairedDevices) {
				addDevice(i);
			}
		}
	}

	private void addDevice(BluetoothDeviceInfo deviceInfo) {
		String address = deviceInfo.getAddress();
		// When a later device has an address already in the map it is dropped, so the first entry
		// for each address is kept.
		if (devicesByKey.get(address) == null) {
			devicesByKey.put(address, deviceInfo);
			// This calls super.add because this class's own add is overridden and routes back into
			// addDevice.
			super.add(deviceInfo);
		}
	}	
	
	@Override
	public final void add(BluetoothDeviceInfo object) {
		// External adds use the same de-duplication as loadDevices.
		addDevice(object);
	}

	@Override
	public final void clear() {
		// The map must also be cleared, or a later loadDevices would skip every address it had
		// already seen and the list would stay empty.
		devicesByKey.clear();
		super.clear();
	}	
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		BluetoothDeviceInfo info = getItem(position);
		// This changes the stored item itself, so later reads see "Unknown" too, including the
		// name that onDialogClosed encodes.
		if (StringUtils.isNullOrEmpty(info.getName())) {
			info.setName("Unknown");
		}
		
		if (convertView == null) {
			// A view is inflated only when there is no recycled one. The context must be an
			// Activity for this cast to work.
			convertView = ((Activity) this.getContext()).getLayoutInflater().inflate(LayoutIds.bluetoothDeviceItem, parent, false);
		}

		TextView view = (TextView) convertView.findViewById(ViewIds.deviceName);
		view.setText(info.getName());

		view = (TextView) convertView.findViewById(ViewIds.deviceAddress);
		view.setText(info.getAddress());

		view = (TextView) convertView.findViewById(ViewIds.deviceClass);
		String majorDeviceClass;
		Context context = this.getContext();
		// major device class, taken from bits 8 to 12 of the class of device
		switch ((byte) ((info.getDeviceClass() >> 8) & 0x1F)) {
			case 0:
				majorDeviceClass = context.getString(StringResourceIds.deviceClassMisc);
				break;
			case 1:
				majorDeviceClass = context.getString(StringResourceIds.deviceClassComputer);
				break;
			case 2:
				majorDeviceClass = context.getString(StringResourceIds.deviceClassPhone);
				break;
			case 3:
				majorDeviceClass = context.getString(StringResourceIds.deviceClassNetworking);
				break;
			case 4:
				majorDeviceClass = context.getString(StringResourceIds.deviceClassAudioVideo);
				break;
			case 5:
				majorDeviceClass = context.getString(StringResourceIds.deviceClassPeripheral);
				break;
			case 6:
				majorDeviceClass = context.getString(StringResourceIds.deviceClassImaging);
				break;
			case 7:
				majorDeviceClass = context.getString(StringResourceIds.deviceClassWearable);
				break;
			case 8:
				majorDeviceClass = context.getString(StringResourceIds.deviceClassToy);
				break;
			case 9:
				majorDeviceClass = context.getString(StringResourceIds.deviceClassHealth);
				break;
			// Class values 10 to 31 land here. For example, class 0x5A020C gives (0x5A020C >> 8) &
			// 0x1F = 0x02, which is case 2, phone.
			default:
				majorDeviceClass = context.getString(StringResourceIds.deviceClassUncategorized);
				break;
		}
		view.setText(majorDeviceClass);

		return convertView;
	}
}
