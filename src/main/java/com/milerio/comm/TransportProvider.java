package com.milerio.comm;

/**
 * Creates an instance of implemented {@link Transport} interface.
 */
public interface TransportProvider
{
	/**
	 * Throws when no transport can be built for the running system.
	 */
	Transport getTransport() throws TransportException;
}
