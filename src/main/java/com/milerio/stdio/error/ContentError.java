/*
 * Enumerates content error codes, each mapped to a sentence-style description ending in a period,
 * which ContentException uses as its detail message.
 */
package com.milerio.stdio.error;

public enum ContentError {
	UNKNOWN_DEVICE_VERSION,
	UNKNOWN_DATASOURCE_VERSION,
	UNKNOWN_DATASOURCE_TYPE,
	UNKNOWN_REQUEST_METHOD,
	UNKNOWN_RESPONSE_FORMAT,
	UNKNOWN_DATA_ENCODING,
	INVALID_STRING_FORMAT,
	WRONG_OR_MISSING_DEVICE_COUNT;
	
	@Override
	public final String toString() {
		switch(this) {
		case UNKNOWN_DEVICE_VERSION:
			return "Unknown device version.";
		case UNKNOWN_DATASOURCE_VERSION:
			return "Unknown data source version.";
		case UNKNOWN_DATASOURCE_TYPE:
			return "Unknown data source type.";
		case UNKNOWN_REQUEST_METHOD:
			return "Unknown request method.";
		case UNKNOWN_RESPONSE_FORMAT:
			return "Unknown response format.";
		case UNKNOWN_DATA_ENCODING:
			return "Unknown data encoding.";
		case INVALID_STRING_FORMAT:
			return "Invalid string format.";
		case WRONG_OR_MISSING_DEVICE_COUNT:
			return "Wrong or missing device count.";
		}		
		// Never reached for the declared constants, but Java still requires a return after an enum
		// switch that has no default.
		return "Unknown error";
	}
}
