/*
 * Names the datasource operation that led to an error; ServiceException stores it, and toString
 * gives a short readable label.
 */
package com.milerio.stdio.error;

public enum DatasourceOperation {
	DS_OPEN,
	DS_CLOSE,
	DS_READ,
	DS_WRITE,
	DS_KILL_CLIENT,
	DS_INTERNAL;
	
	@Override
	public final String toString() {
		switch (this) {
		case DS_OPEN:
			return "Open";
		case DS_CLOSE:
			return "Close";
		case DS_READ:
			return "Read";
		case DS_WRITE:
			return "Write";
		case DS_KILL_CLIENT:
			return "Kill client";
		case DS_INTERNAL:
			return "Internal call";
		}
		return "Unknown";
	}
}
