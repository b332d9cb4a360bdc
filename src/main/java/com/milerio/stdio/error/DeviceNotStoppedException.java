/*
 * Status exception always carrying DEVICE_NOT_STOPPED, message "Device not stopped."
 */
package com.milerio.stdio.error;

public final class DeviceNotStoppedException extends StatusException {
	public DeviceNotStoppedException() {
		super(Status.DEVICE_NOT_STOPPED);
	}	
}
