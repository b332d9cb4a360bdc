/*
 * Holds SSL options: an enabled flag plus keystore type, file and passwords, which createConfig
 * turns into a KeystoreConfig. Setters are private and map null to the empty string, so every
 * string field is non-null after construction or copying. Persistence covers the enabled flag and,
 * only when asked, the keystore flag and file. Type and passwords keep whatever they held across a
 * load.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.PreferenceStore;
import com.milerio.stdio.util.KeystoreConfig;

public final class SslSettings {
	private boolean sslEnabled;
	private boolean keystoreEnabled;
	
	private String keystoreType;
	private String keystoreFile;
	private String storePassword;
	private String keyPassword;
	
	public SslSettings() {
		sslEnabled = false;
		keystoreEnabled = false;
		setKeystoreType("BKS");
		setKeystoreFile("/sdcard/download/keystore.bks");
		setStorePassword("mysecret");
		setKeyPassword("");
	}
	
	/**
	 * All the fields are primitives or immutable strings, so the copy is fully independent of its
	 * source.
	 */
	public SslSettings(final SslSettings s) {
		sslEnabled = s.sslEnabled;
		keystoreEnabled = s.keystoreEnabled;
		setKeystoreType(s.keystoreType);
		setKeystoreFile(s.keystoreFile);
		setStorePassword(s.storePassword);
		setKeyPassword(s.keyPassword);
	}
	
	public boolean isSslEnabled() {
		return sslEnabled;
	}
	
	public boolean isKeystoreEnabled() {
		return keystoreEnabled;
	}

	private void setKeystoreType(final String str) {
		keystoreType = str != null ? str : "";
	}
	
	private void setKeystoreFile(final String str) {
		keystoreFile = str != null ? str : "";
	}
	
	private void setStorePassword(final String str) {
		storePassword = str != null ? str : "";
	}

	public String getKeyPassword() {
		return keyPassword;
	}
	
	private void setKeyPassword(final String str) {
		keyPassword = str != null ? str : "";
	}
	
	public KeystoreConfig createConfig() {
		return new KeystoreConfig(keystoreType, keystoreFile, storePassword, keyPassword);
	}
	
	// Serialization
	public void readFrom(final PreferenceStore s, boolean loadKeystore) {
		// A missing SSL_ENABLED key reads as false.
		sslEnabled = s.getBoolean("SSL_ENABLED", false);
		// With false, as HttpClientSettings passes, the keystore fields are left exactly as they
		// were.
		if (loadKeystore) {
			keystoreEnabled = s.getBoolean("SSL_KEYSTORE_ENABLED", false);
			keystoreFile = s.getString("SSL_KEYSTORE_FILE", "/sdcard/download/keystore.bks");
		}
	}
	
	public void writeTo(final PreferenceStore s, boolean saveKeystore) {
		s.putBoolean("SSL_ENABLED", sslEnabled);
		if (saveKeystore) {
			s.putBoolean("SSL_KEYSTORE_ENABLED", keystoreEnabled);
			s.putString("SSL_KEYSTORE_FILE", keystoreFile);
		}
	}
}
