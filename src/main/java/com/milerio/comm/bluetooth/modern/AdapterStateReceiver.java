/*
 * Acts on adapter state broadcasts only while pending is set: when the adapter turns off it asks
 * the transport's adapter to enable again, and once the adapter reports on, pending is cleared so
 * later broadcasts are ignored.
 */
package com.milerio.comm.bluetooth.modern;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milerio.comm.Marker;

final class AdapterStateReceiver extends BroadcastReceiver
{
    ModernTransport transport;
	private Marker pending;
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (pending == null)
			return;
		 
		int state = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);
		
		switch (state)
		{
		case BluetoothAdapter.STATE_OFF:
			if (transport.adapter != null)
				transport.adapter.enable();
			break;
			
		case BluetoothAdapter.STATE_ON:
			pending = null;
			break;
		}
	}
}
