/*
 * Connection exception fixed to NOT_CONNECTED; the second constructor also keeps a cause while the
 * message stays "Not connected".
 */
package com.milerio.stdio.error;

public final class NotConnectedException extends ConnectionException {
	public NotConnectedException() {
		super(ConnectionError.NOT_CONNECTED);	
	}
	
	public NotConnectedException(Throwable cause) {
		super(ConnectionError.NOT_CONNECTED, cause);		
	}
}
