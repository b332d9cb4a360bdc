package com.milerio.android.nfc.tech;

import android.nfc.Tag;
import android.nfc.tech.NfcB;

import java.io.IOException;

/**
 * NFC-B
 */
public class NfcBTech implements NfcTechnology {
	/** Byte array holding a single zero byte. */
	public static final byte[] zeroBytes = new byte[] { 0 };

	/*=================================================================*/

	/**
	 * @return the full technology class name
	 */
	public static String techClassName() {
		// Equal to the NfcB entry in Tag.getTechList(), and to the value of getTechName.
		return NfcB.class.getName();
	}

	/**
	 * Creates a new instance for the given tag
	 * @param tag the Tag object
	 * @return the technology class instance
	 */
	public static NfcBTech fromTag(final Tag tag) {
		// NfcB.get returns null when the tag does not support NFC-B, and so does this method.
		final NfcB nfcBTech = NfcB.get(tag);
		if (nfcBTech != null) {
			return new NfcBTech(nfcBTech);
		} else {
			return null;
		}
	}

	/*=================================================================*/

	/**
	 * The underlying implementation of the technology
	 */
	private NfcB nfcB;

	/**
	 * Create an NfcBTech instance for the given NfcB object
	 * @param nfcB the NfcB implementation object
	 */
	private NfcBTech(final NfcB nfcB) {
		// Reached only through fromTag, always with a non-null NfcB.
		this.nfcB = nfcB;
	}

	/*=================================================================*/

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#connect()
	 */
	@Override
	public void connect() throws IOException {
		// Blocking call; Android lets only one technology of a tag be connected at a time.
		nfcB.connect();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#close()
	 */
	@Override
	public void close() throws IOException {
		// Also cancels blocking I/O running on other threads, which then throws IOException.
		nfcB.close();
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
		return nfcB.isConnected();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#getTag()
	 */
	@Override
	public Tag getTag() {
		return nfcB.getTag();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#getTechName()
	 */
	@Override
	public final String getTechName() {
		return NfcB.class.getName();
	}
}
