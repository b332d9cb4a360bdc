/*
 * Connection exception always carrying NO_CLIENT_CONNECTED, message "No client connected".
 */
package com.milerio.stdio.error;

public final class NoClientNetworkException extends ConnectionException {
	public NoClientNetworkException(){
		super(ConnectionError.NO_CLIENT_CONNECTED);
	}	
}
