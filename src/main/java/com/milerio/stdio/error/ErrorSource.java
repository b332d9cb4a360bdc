/*
 * Classifies where a service error came from; ServiceException uses the ordinal as subcode under
 * mask 0, so OK gives code 0 and DATASOURCE_ERROR 4.
 */
package com.milerio.stdio.error;

public enum ErrorSource {
	OK,
	MAX_CONNECTION_ATTEMPTS,
	API_ERROR,
	ADAPTER_ERROR,
	DATASOURCE_ERROR;
	
	@Override
	public final String toString() {
		switch (this) {
		case OK:
			return "Success";
		case MAX_CONNECTION_ATTEMPTS:
			return "Max connection attempts";
		case API_ERROR: 
			return "API method execution error";
		case ADAPTER_ERROR:
			return "Adapter error";
		case DATASOURCE_ERROR:
			return "Datasource error";
		}		
		return "Unknown error";
	}
}
