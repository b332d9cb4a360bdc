package com.milerio.android.nfc.tech;

import android.nfc.Tag;
import android.nfc.tech.NfcF;

import java.io.IOException;

/**
 * NFC-F
 */
public class NfcFTech implements NfcTechnology {
	/** Byte array holding a single zero byte. */
	public static final byte[] zeroBytes = new byte[] { 0 };

	/*=================================================================*/

	/**
	 * @return the full technology class name
	 */
	public static String techClassName() {
		// Equal to the NfcF entry in Tag.getTechList(), and to the value of getTechName.
		return NfcF.class.getName();
	}

	/**
	 * Creates a new instance for the given tag
	 * @param tag the Tag object
	 * @return the technology class instance
	 */
	public static NfcFTech fromTag(final Tag tag) {
		// NfcF.get returns null when the tag does not support NFC-F; that null is returned
		// unchanged.
		final NfcF nfcFTech = NfcF.get(tag);
		if (nfcFTech != null) {
			return new NfcFTech(nfcFTech);
		} else {
			return null;
		}
	}

	/*=================================================================*/

	/**
	 * The underlying implementation of the technology
	 */
	private NfcF nfcF;

	/**
	 * Create an NfcFTech instance for the given NfcF object
	 * @param nfcF the NfcF implementation object
	 */
	private NfcFTech(final NfcF nfcF) {
		// Reached only through fromTag, always with a non-null NfcF.
		this.nfcF = nfcF;
	}

	/*=================================================================*/

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#connect()
	 */
	@Override
	public void connect() throws IOException {
		// Blocking call; Android lets only one technology of a tag be connected at a time.
		nfcF.connect();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#close()
	 */
	@Override
	public void close() throws IOException {
		// Also cancels blocking I/O running on other threads, which then throws IOException.
		nfcF.close();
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
		return nfcF.isConnected();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#getTag()
	 */
	@Override
	public Tag getTag() {
		return nfcF.getTag();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#getTechName()
	 */
	@Override
	public final String getTechName() {
		return NfcF.class.getName();
	}
}
