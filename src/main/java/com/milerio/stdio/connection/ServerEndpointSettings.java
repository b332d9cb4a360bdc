/*
 * Base for client-side endpoint settings: a host and a port whose defaults come from the
 * overridable defaultHost and defaultPort, so subclasses change them without new fields. Both are
 * persisted under fixed keys, and only version 1 loads.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.PreferenceStore;
import com.milerio.stdio.error.ContentError;
import com.milerio.stdio.error.ContentException;

/**
 * Settings for server base data sources (client connections).
 *
 */
public abstract class ServerEndpointSettings extends DataSourceSettings {
	protected String host;
	protected int port;
	
	protected ServerEndpointSettings() {
		// These are overridable calls made inside a constructor, so an override must not rely on
		// subclass fields, which are still unset here.
		setHost(defaultHost());
		port = defaultPort();
	}
	
	public ServerEndpointSettings(final String h, final int p) {
		setHost(h);
		port = p;
	}
	
	public String getHost() {
		return host;
	}
	
	private void setHost(final String val) {
		host = val != null ? val : "";
	}
	
	public int getPort() {
		return port;
	}
	
	// Serialization
	@Override
	protected void loadVersion(final PreferenceStore s, final int version) throws ContentException {
		switch (version) {
			case 1:
				// Missing keys fall back to the subclass's defaults rather than fixed values.
				host = s.getString("SERVER_ADDRESS", defaultHost());
				port = s.getInt("SERVER_PORT", defaultPort());
				break;
			default:
				throw new ContentException(ContentError.UNKNOWN_DATASOURCE_VERSION);
		}
	}
	
	@Override
	protected void saveVersion(final PreferenceStore s, final int version) {
		s.putString("SERVER_ADDRESS", host);
		s.putInt("SERVER_PORT", port);
	}
	
	// Default values for serialized parameters
	protected String defaultHost() {
		return "127.0.0.1";
	}
	
	protected int defaultPort() {
		return 9999;
	}
}
