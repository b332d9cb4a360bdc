/*
 * Declares the entry point that opens devices and servers and reports whether it is enabled.
 */
package com.milerio.comm;

public interface Transport {

	Device openDevice(String name, boolean secure) throws TransportException;
    Server openServer(String name) throws TransportException;
    boolean isEnabled();
}
