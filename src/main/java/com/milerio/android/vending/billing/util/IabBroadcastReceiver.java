package com.milerio.android.vending.billing.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for in-app billing that notifies its listener of every
 * received intent.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
	private final BroadcastListener mListener;

	public IabBroadcastReceiver(BroadcastListener listener) {
		this.mListener = listener;
	}

	/**
	 * The intent's contents are ignored. With a null listener, receiving a broadcast does nothing.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (this.mListener != null) {
			this.mListener.onBroadcast();
		}
	}
}
