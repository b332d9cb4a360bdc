/*
 * Status exception always carrying UNEXPECTED, message "Unexpected error."
 */
package com.milerio.stdio.error;

public final class UnexpectedException extends StatusException {
	public UnexpectedException() {
		super(Status.UNEXPECTED);
	}	
}
