/*
 * Status exception always carrying SERVICE_NOT_CONNECTED, message "Service not connected."
 */
package com.milerio.stdio.error;

public final class ServiceNotConnectedException extends StatusException {
	public ServiceNotConnectedException() {
		super(Status.SERVICE_NOT_CONNECTED);
	}	
}
