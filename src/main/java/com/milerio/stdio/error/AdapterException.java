package com.milerio.stdio.error;

import com.milerio.stdio.adapter.AdapterState;

/**
 * An exception carrying an adapter state.
 * 
 */
public final class AdapterException extends Exception {
	private AdapterState error;

	/**
	 * Get the exception code.
	 * 
	 * @return The exception code.
	 */
	public final AdapterState getError() {
		return error;
	}

	/**
	 * Constructor for an exception with a error code.
	 * 
	 * The detail message is automatically created from the error code.
	 * 
	 * @param aError
	 *            The error code.
	 */
	public AdapterException(AdapterState aError) {
		// The message is the state's toString, so a null state throws NullPointerException here.
		super(aError.toString());
		this.error = aError;
	}
}
