/*
 * Server response that carries an error message instead of a license.
 */
package com.milerio.license.moas;

public interface ErrorResponse extends ServerResponse {
	public abstract String getErrorMessage();
}
