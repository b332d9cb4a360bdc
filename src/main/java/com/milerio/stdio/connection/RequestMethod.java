package com.milerio.stdio.connection;

/**
 * Stored by name and restored with valueOf, so renaming a constant breaks saved settings.
 */
public enum RequestMethod {
	GET,
	POST;
}
