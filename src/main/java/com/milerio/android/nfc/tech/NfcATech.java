package com.milerio.android.nfc.tech;

import android.nfc.Tag;
import android.nfc.tech.NfcA;

import java.io.IOException;

/**
 * NFC-A
 */
public class NfcATech implements NfcTechnology {

	/*=================================================================*/

	/**
	 * @return the full technology class name
	 */
	public static String techClassName() {
		// Equal to the NfcA entry in Tag.getTechList(), so it can be compared with that list
		// before calling fromTag.
		return NfcA.class.getName();
	}

	/**
	 * Creates a new instance for the given tag
	 * @param tag the Tag object
	 * @return the technology class instance
	 */
	public static NfcATech fromTag(final Tag tag) {
		// NfcA.get returns null when the tag lacks NFC-A; the caller then gets null.
		final NfcA nfcATech = NfcA.get(tag);
		if (nfcATech != null) {
			return new NfcATech(nfcATech);
		} else {
			return null;
		}
	}

	/*=================================================================*/

	/**
	 * The underlying implementation of the technology
	 */
	private NfcA nfcA;

	/**
	 * Create an NfcATech instance for the given NfcA object
	 * @param nfcA the NfcA implementation object
	 */
	private NfcATech(final NfcA nfcA) {
		// Only fromTag calls this, always with a non-null NfcA.
		this.nfcA = nfcA;
	}

	/*=================================================================*/

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#connect()
	 */
	@Override
	public void connect() throws IOException {
		// Blocking; only one technology of the tag may be connected at a time.
		this.nfcA.connect();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#close()
	 */
	@Override
	public void close() throws IOException {
		// Closing also cancels blocking I/O running on other threads, which then fails with
		// IOException.
		nfcA.close();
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
		return nfcA.isConnected();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#getTag()
	 */
	@Override
	public Tag getTag() {
		return nfcA.getTag();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#getTechName()
	 */
	@Override
	public final String getTechName() {
		return NfcA.class.getName();
	}
}
