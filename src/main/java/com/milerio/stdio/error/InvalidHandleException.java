/*
 * Status exception always carrying INVALID_HANDLE, message "Invalid handle."
 */
package com.milerio.stdio.error;

public final class InvalidHandleException extends StatusException {
	public InvalidHandleException() {
		super(Status.INVALID_HANDLE);
	}	
}
