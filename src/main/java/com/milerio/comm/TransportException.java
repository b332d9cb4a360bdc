/*
 * Carries transport failures with an optional cause whose message is folded into its own.
 */
package com.milerio.comm;

/**
 * Exception for errors that may occur in the operation of transports.
 */
public final class TransportException extends Exception
{
    public TransportException(String detailMessage) {
        super(detailMessage);
    }

    public TransportException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
    
    @Override
    public final String getMessage()
    {
    	// With a cause message, a message of openSocket and a cause saying timeout reads
    	// "openSocket caused by timeout"; without one, only the own message is returned.
    	String causeMessage = super.getCause() == null ? null : super.getCause().getMessage();
    	if (causeMessage != null) {
    		return super.getMessage() + " caused by " + causeMessage;
    	} else {
    		return super.getMessage();
    	}
    }
}
