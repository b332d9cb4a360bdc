/*
 * Declares a listener that hands out incoming connections until it is closed.
 */
package com.milerio.comm;

public interface Server {
    Connection accept() throws TransportException;
    void close() throws TransportException;
}
