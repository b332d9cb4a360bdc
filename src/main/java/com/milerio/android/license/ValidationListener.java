package com.milerio.android.license;

/**
 * Called on the handler's thread by LicenseValidationHandler; status 0 is sent for any positive
 * expiry, even one already past.
 */
public interface ValidationListener
{
	/**
	 * Notifies the observer about the result of a license validation.
	 * 
	 * @param licenseType
	 *            The type of the validated license.
	 * 
	 * @param status
	 *            The message type: 0 for a valid license, 1 for other
	 *            states, 2 for an invalid license or an error, 3 for a reset.
	 * 
	 * @param message
	 *            Describes the result of the operation.
	 * 
	 * @param exception
	 *            If the validation failed due a given exception, this parameter
	 *            reflects that exception.
	 */
	public void onValidationResult(int licenseType, int status, String message,
			Throwable exception);
}
