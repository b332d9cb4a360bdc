package com.milerio.android.nfc.service;

/**
 * Defines the callback interface passed to the <code>NFCServiceManager</code> in order to get notifications for both
 * service connection events as well as for detected tags.
 */
public interface ServiceListener {
	/**
	 * Is called for the client to be able to perform initialization tasks after the service has been connected.
	 */
	void onServiceConnected();

	/**
	 * Is called for the client to be able to do something with the detected tag. This is called through the
	 * handler registered with the service.
	 */
	void onTagDetected();
}
