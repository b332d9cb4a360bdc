/*
 * Adds pairing state and explicit connect and disconnect steps to a connection.
 */
package com.milerio.comm;

public interface Device extends Connection {
	boolean isPaired();
	void connect() throws TransportException;
	void disconnect();
}
