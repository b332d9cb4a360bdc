package com.milerio.commons.info;

/**
 * Provides version information about an application.
 */
public interface Descriptor {
	/* the version code */
	int getVersionCode();
	/* the version name */
	String getVersionName();
	/* the display name */
    String getDisplayName();
}
