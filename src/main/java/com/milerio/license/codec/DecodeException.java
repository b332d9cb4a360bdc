package com.milerio.license.codec;

/** Signals that a particular piece of data cannot be decoded to produce a certain result. */
public final class DecodeException extends Exception {

    /**
     * Constructor.
     */
    public DecodeException() {

    }

    /**
     * Constructor with specific exception {@code message}.
     *
     * @param message exception message
     */
    public DecodeException(String message) {
        super(message);
    }
}
