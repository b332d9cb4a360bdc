package com.milerio.stdio.error;

/**
 * An exception describing a content error.
 * 
 */
public final class ContentException extends Exception {
	/**
	 * Null when built from a plain message; set by the code-based constructors.
	 */
	private ContentError error;

	/**
	 * Constructor for an exception with a error code.
	 * 
	 * The detail message is automatically created from the error code.
	 * 
	 * @param aError
	 *            The error code.
	 */
	public ContentException(ContentError aError) {
		super(aError.toString());
		this.error = aError;
	}

	/**
	 * Constructor for an exception with a error code and a cause.
	 * 
	 * The detail message is automatically created from the error code.
	 * 
	 * @param aError
	 *            The error code.
	 * @param cause
	 *            The cause exception.
	 */
	public ContentException(ContentError aError, Throwable cause) {
		super(aError.toString(), cause);
		this.error = aError;
	}

	/**
	 * Constructor for an exception with a detail message.
	 * 
	 * The detail message is user specified.
	 * 
	 * @param message
	 *            The detail message.
	 */
	public ContentException(String message) {
		// Only the given message is kept, so the error code stays null.
		super(message);
	}

}
