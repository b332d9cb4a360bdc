/*
 * Checked error for server communication that can also carry a message returned by the server,
 * which getDetailMessage prefers.
 */
package com.milerio.license.moas;

public final class ServerException extends Exception {

	private String serverMessage;

	public ServerException(String message) {
		super(message);
	}

	public ServerException(String message, String serverMessage) {
		super(message);
		this.serverMessage = serverMessage;
	}

	public ServerException(String message, Throwable cause) {
		super(message, cause);
	}

	public final String getDetailMessage() {
		String message = this.serverMessage;
		// Only the two-string constructor sets serverMessage.
		if(message == null) {
			message = super.getMessage();
		}
		return message;
	}

	public final String getServerMessage() {
		return this.serverMessage;
	}
}
