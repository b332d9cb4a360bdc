/*
 * Status exception always carrying DEVICE_NOT_STARTED, message "Device not started."
 */
package com.milerio.stdio.error;

public final class DeviceNotStartedException extends StatusException {
	public DeviceNotStartedException() {
		super(Status.DEVICE_NOT_STARTED);
	}	
}
