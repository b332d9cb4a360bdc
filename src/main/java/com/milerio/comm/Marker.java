package com.milerio.comm;

/**
 * Marker interface.
 */
public interface Marker
{
	// marker interface
}
