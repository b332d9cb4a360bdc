package com.milerio.android.nfc.tech;

import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import java.io.IOException;

/**
 * NDEF
 */
public class NdefTech implements NfcTechnology {

	/*=========================================================================*/

	private NdefMessage[] cachedMessages = null;

	/**
	 * The underlying implementation of the technology
	 */
	private Ndef ndef;

	/**
	 * @param ndef the Ndef implementation object
	 */
	private NdefTech(final Ndef ndef) {
		// Only fromTag calls this, and always with a non-null Ndef, so later calls never see a
		// null field.
		this.ndef = ndef;
		this.cachedMessages = null;
	}

	/**
	 * @return the full technology class name
	 */
	public static String techClassName() {
		// Equal to the Ndef entry in Tag.getTechList(), and to what getTechName returns.
		return Ndef.class.getName();
	}

	/**
	 * Creates a new instance for the given tag
	 * @param tag the Tag object
	 * @return the technology class instance
	 */
	public static NdefTech fromTag(final Tag tag) {
		// Ndef.get returns null for tags without NDEF support; the null is passed on to the
		// caller.
		final Ndef ndef = Ndef.get(tag);
		if (ndef != null) {
			return new NdefTech(ndef);
		} else {
			return null;
		}
	}

	/*=========================================================================*/

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#connect()
	 */
	@Override
	public void connect() throws IOException {
		// Blocking call; only one technology per tag can be connected at a time.
		ndef.connect();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#close()
	 */
	@Override
	public void close() throws IOException {
		ndef.close();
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
		return ndef.isConnected();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#getTag()
	 */
	@Override
	public Tag getTag() {
		return ndef.getTag();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#getTechName()
	 */
	@Override
	public final String getTechName() {
		return Ndef.class.getName();
	}

}
