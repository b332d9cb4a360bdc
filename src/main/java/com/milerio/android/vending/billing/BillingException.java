package com.milerio.android.vending.billing;

/**
 * Exception class used for in-app purchase checks.
 * 
 * Provides a message and a parent exception if available.
 */
public final class BillingException extends Exception {

    /**
     * Create an exception.
     * 
     * @param message
     */
    public BillingException(String message) {
        super(message);
    }

    /**
     * Wrap an exception.
     * 
     * @param message
     * @param cause
     */
    public BillingException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Derive a message including the cause's message, if any.
     */
    @Override
    public final String getMessage() {
        Throwable cause = getCause();
        String message = super.getMessage();

        // Example: "Query failed" with cause "timeout" gives "Query failed\n\ntimeout"; a cause
        // without a message appends "null".
        return cause == null ? message : message + "\n\n" + cause.getMessage();
    }

}
