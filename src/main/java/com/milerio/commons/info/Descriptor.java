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
	/* the product id, written into and matched against preference backup files */
	int getProductId();
}
