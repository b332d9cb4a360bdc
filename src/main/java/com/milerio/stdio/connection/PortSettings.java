/*
 * Base for settings of port-bound data sources: a single port that defaults to 9999 and is
 * persisted under SERVER_PORT. Version 1 is the only layout that loads.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.PreferenceStore;
import com.milerio.stdio.error.ContentError;
import com.milerio.stdio.error.ContentException;

/**
 * Settings for port based data sources.
 *
 */
public abstract class PortSettings extends DataSourceSettings {
	protected int port;
	
	protected PortSettings() {
		port = 9999;
	}
	
	public PortSettings(final int p) {
		port = p;
	}
	
	public int getPort() {
		return port;
	}
	
	// Serialization
	@Override
	protected void loadVersion(PreferenceStore s, final int version) throws ContentException {
		switch (version) {
			case 1:
				// A missing key gives 9999, matching the no-argument constructor.
				port = s.getInt("SERVER_PORT", 9999);
				break;
			default:
				throw new ContentException(ContentError.UNKNOWN_DATASOURCE_VERSION);
		}
	}
	
	@Override
	protected void saveVersion(PreferenceStore s, final int version) {
		s.putInt("SERVER_PORT", port);
	}
}
