package com.milerio.android.nfc.service;

/**
 * Indicates that the service is not connected. This is thrown from the NFCServiceManager static methods that make use
 * of the service like e.g.
 * {@link NFCServiceManager#applySettings(com.milerio.android.nfc.PollSettings)}.
 */
public final class ServiceNotConnectedException extends Exception {
	/**
	 * Creates a new ServiceNotConnectedException.
	 */
	public ServiceNotConnectedException() {
		// Thrown while NFCServiceManager holds no service reference, before the first connection
		// or after it is lost.
		super("Service not connected.");
	}
}
