package com.milerio.android.vending.billing.util;

/**
 * Stand-in for the result of a Google Play in-app billing call (the helper's result object): a
 * response code, 0 for success, and a message.
 */
public class ValidationError {

	/** Read directly by IabException. */
	final String message;

	private final int response;

	public ValidationError(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public final int getResponse() {
		return response;
	}

	public final String getMessage() {
		return message;
	}

	public final boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public final boolean isFailure() {
		return !isSuccess();
	}
}
