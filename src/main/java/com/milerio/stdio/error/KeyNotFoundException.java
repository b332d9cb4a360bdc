/*
 * Reports a missing key in its message; a null key prints as "null".
 */
package com.milerio.stdio.error;

public final class KeyNotFoundException extends Exception {
	public KeyNotFoundException(String theKey ) {
		super(String.format("Key %s not found.", theKey));
	}	
}
