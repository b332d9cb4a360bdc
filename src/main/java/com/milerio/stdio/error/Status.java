/*
 * Status outcomes carried by StatusException, whose subclasses each fix one value; toString
 * supplies the description that becomes the exception's detail message.
 */
package com.milerio.stdio.error;

public enum Status {
	OK,
	SERVICE_NOT_CONNECTED,
	INVALID_HANDLE,
	DEVICE_NOT_CONFIGURED,
	DEVICE_NOT_STARTED,
	DEVICE_NOT_STOPPED,
	NO_CLIENT_CONNECTED,
	UNEXPECTED;
	
	/**
	 * Get a status code's description as a string.
	 * 
	 * @return The description string.
	 */
	@Override
	public final String toString() {
		switch(this) {
		case OK:
			return "Success.";
		case SERVICE_NOT_CONNECTED:
			return "Service not connected.";
		case INVALID_HANDLE:
			return "Invalid handle.";
		case DEVICE_NOT_CONFIGURED:
			return "Device not configured.";
		case DEVICE_NOT_STARTED:
			return "Device not started.";
		case DEVICE_NOT_STOPPED:
			return "Device not stopped.";
		case NO_CLIENT_CONNECTED:
			return "No client connected.";
		case UNEXPECTED:
			return "Unexpected error.";
		}
		// Never reached for the eight declared constants; Java still requires a return after an
		// enum switch without a default.
		return "Unknown error";
	}    	
}
