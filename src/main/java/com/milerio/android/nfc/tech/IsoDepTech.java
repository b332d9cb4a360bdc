package com.milerio.android.nfc.tech;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;

/**
 * IsoDep
 */
public class IsoDepTech implements NfcTechnology {

	/** Byte array holding a single zero byte. */
	public static final byte[] zeroBytes = new byte[] { 0 };

	/*=================================================================*/

	/**
	 * @return the full technology class name
	 */
	public static String techClassName() {
		// The returned name matches the IsoDep entry in Tag.getTechList(), so a tag can be checked
		// for support before calling fromTag.
		return IsoDep.class.getName();
	}

	/**
	 * Creates a new instance for the given tag
	 * @param tag the Tag object
	 * @return the technology class instance
	 */
	public static IsoDepTech fromTag(final Tag tag) {
		// IsoDep.get returns null when the tag does not support IsoDep, so callers must handle a
		// null result.
		final IsoDep isoTech = IsoDep.get(tag);
		if (isoTech != null) {
			return new IsoDepTech(isoTech);
		} else {
			return null;
		}
	}

	/*=================================================================*/

	/**
	 * The underlying implementation of the technology
	 */
	private IsoDep isoDep;

	/**
	 * Create an IsoDepTech instance for the given IsoDep object.
	 * @param isoDep the IsoDep implementation object
	 */
	private IsoDepTech(final IsoDep isoDep) {
		// Only fromTag calls this, and only with a non-null IsoDep, so the field is never null.
		this.isoDep = isoDep;
	}

	/*=================================================================*/

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#connect()
	 */
	@Override
	public void connect() throws IOException {
		// Blocks while connecting; Android allows only one technology of a tag to be connected at
		// a time.
		this.isoDep.connect();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#close()
	 */
	@Override
	public void close() throws IOException {
		isoDep.close();
	}

	/**
	 * Closes and opens the connection again.
	 * @see android.nfc.tech.TagTechnology#reconnect()
	 */
	@Override
	public void reconnect() throws IOException {
		close();
		connect();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#isConnected()
	 */
	@Override
	public boolean isConnected() {
		return isoDep.isConnected();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#getTag()
	 */
	@Override
	public Tag getTag() {
		return isoDep.getTag();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#getTechName()
	 */
	@Override
	public final String getTechName() {
		return IsoDep.class.getName();
	}
}
