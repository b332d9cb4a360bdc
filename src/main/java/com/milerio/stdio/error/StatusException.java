/*
 * Carries a Status whose description becomes the message; subclasses each fix one status.
 */
package com.milerio.stdio.error;

public class StatusException extends Exception {
	private Status status;
	
	public final Status getStatus() {
		return status;
	}
	
	public StatusException(Status aStatus) {
		super(aStatus.toString());
		this.status = aStatus;
	}
}
