/*
 * Ways outgoing request bytes are put into a URL; only BINARY_URL is non-text.
 */
package com.milerio.stdio.connection;

public enum DataEncoding {
	TEXT_RAW,
	TEXT_UTF8URL,
	BINARY_URL;
	
	public boolean isText() {
		return !this.equals(BINARY_URL);
	}
}
