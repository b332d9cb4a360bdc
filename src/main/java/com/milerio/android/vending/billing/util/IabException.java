package com.milerio.android.vending.billing.util;

/**
 * Exception thrown when something went wrong with in-app billing. It carries the
 * associated error result.
 */
public final class IabException extends Exception {

	ValidationError result;

	private IabException(ValidationError result) {
		this(result, null);
	}

	public IabException(int response, String message) {
		this(new ValidationError(response, message));
	}

	/**
	 * The exception message comes from result.message. The cause may be null.
	 */
	private IabException(ValidationError result, Exception cause) {
		super(result.message, cause);
		this.result = result;
	}

	public IabException(int response, String message, Exception cause) {
		this(new ValidationError(response, message), cause);
	}
}
