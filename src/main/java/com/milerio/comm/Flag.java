package com.milerio.comm;

/**
 * Marker interface.
 */
public interface Flag
{
	// marker interface
}
