/*
 * Status exception always carrying DEVICE_NOT_CONFIGURED, message "Device not configured."
 */
package com.milerio.stdio.error;

public final class DeviceNotConfiguredException extends StatusException {
	public DeviceNotConfiguredException() {
		super(Status.DEVICE_NOT_CONFIGURED);
	}	
}
