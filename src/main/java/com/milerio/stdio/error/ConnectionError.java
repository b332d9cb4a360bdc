package com.milerio.stdio.error;

/**
 * Ordinals become the low byte of ServiceException codes, so reordering or inserting constants
 * changes the code values. For example, TIMEOUT is ordinal 1.
 */
public enum ConnectionError {
	/** Unspecified error */
	FAILED,
	/** Timeout */
	TIMEOUT,
	/** Network unreachable */
	NET_UNREACH,
	/** Host unreachable */
	HOST_UNREACH,
	/** Connection closed */
	CONN_CLOSED,
	/** Connection aborted */
	CONN_ABORTED,
	/** Connection refused */
	CONN_REFUSED,
	/** Authentication failed */
	AUTH_FAILED,
	/** SSL failed */
	SSL_FAILED,
	/** Not connected */
	NOT_CONNECTED,
	/** No client connected */
	NO_CLIENT_CONNECTED,
	/** IO error */
	IO_ERROR,
	/** Invalid charset */
	INVALID_CHARSET,
	/** Invalid content type */
	INVALID_CONTENT_TYPE;
	
	/**
	 * Get a connection error code's description as a string.
	 * 
	 * @return The description string.
	 */
	@Override
	public final String toString() {
		switch(this) {
		case FAILED:
			return "Unspecified error";			
		case TIMEOUT:
			return "Timeout";
		case NET_UNREACH:
			return "Network unreachable";
		case HOST_UNREACH:
			return "Host unreachable";
		case CONN_CLOSED:
			return "Connection closed";
		case CONN_ABORTED:
			return "Connection aborted";
		case CONN_REFUSED:
			return "Connection refused";
		case AUTH_FAILED:
			return "Authentication failed";
		case SSL_FAILED:
			return "SSL failed";
		case NOT_CONNECTED:
			return "Not connected";
		case NO_CLIENT_CONNECTED:
			return "No client connected";
		case IO_ERROR:
			return "IO error";
		case INVALID_CHARSET:
			return "Invalid charset";
		case INVALID_CONTENT_TYPE:
			return "Invalid content type";
		}
		// Returned for any constant that has no case above.
		return "Unknown error";
	}	
}
