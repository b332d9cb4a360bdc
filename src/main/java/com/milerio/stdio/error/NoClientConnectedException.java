/*
 * Status exception always carrying NO_CLIENT_CONNECTED, message "No client connected."
 */
package com.milerio.stdio.error;

public final class NoClientConnectedException extends StatusException {
	public NoClientConnectedException() {
		super(Status.NO_CLIENT_CONNECTED);
	}	
}
