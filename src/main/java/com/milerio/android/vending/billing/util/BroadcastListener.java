package com.milerio.android.vending.billing.util;

/**
 * Listener for receiving notifications from the receiver class.
 */
public abstract interface BroadcastListener {
	/**
	 * Called once for each received broadcast, with no data from the intent.
	 */
	public abstract void onBroadcast();
}
