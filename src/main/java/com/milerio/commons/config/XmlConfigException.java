/*
 * A checked exception thrown by the XML config classes, which can wrap the parser or I/O error
 * that caused it.
 */
package com.milerio.commons.config;

public final class XmlConfigException extends Exception {

    public XmlConfigException(final String message) {
        super( message);
    }
    
    public XmlConfigException(final String message, final Throwable cause) {
        super( message, cause);
    }

 
}
