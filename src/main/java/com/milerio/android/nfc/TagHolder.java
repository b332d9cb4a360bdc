/*
 * Wraps an Android Tag, given directly or taken from an intent's EXTRA_TAG extra, together with
 * one technology connection chosen for it. Setting a tag picks the first listed technology in the
 * order NfcV, Ndef, IsoDep, NfcF, NfcB, NfcA and builds the matching wrapper. A null tag, or a tag
 * with none of these, leaves the connection null. The connection methods delegate to that wrapper,
 * and connect and close throw IOException when there is none.
 */
package com.milerio.android.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.milerio.android.nfc.tech.IsoDepTech;
import com.milerio.android.nfc.tech.NdefTech;
import com.milerio.android.nfc.tech.NfcATech;
import com.milerio.android.nfc.tech.NfcBTech;
import com.milerio.android.nfc.tech.NfcFTech;
import com.milerio.android.nfc.tech.NfcTechnology;
import com.milerio.android.nfc.tech.NfcVTech;

import java.io.IOException;

public final class TagHolder {
	private NfcTechnology connection;
	private Tag tag;
	
	/**
	 * A null or unknown class name fails every comparison and yields null.
	 */
	private static NfcTechnology createConnection(String techClassName, Tag tag) {
		if (NfcATech.techClassName().equals(techClassName)) {
			return NfcATech.fromTag(tag);
		}
    else if (NfcBTech.techClassName().equals(techClassName)) {
      return NfcBTech.fromTag(tag);
    }
    else if (NfcFTech.techClassName().equals(techClassName)) {
			return NfcFTech.fromTag(tag);
		}
		else if (NfcVTech.techClassName().equals(techClassName)) {
			return NfcVTech.fromTag(tag);
		}
		else if (IsoDepTech.techClassName().equals(techClassName)) {
			return IsoDepTech.fromTag(tag);
		}
		else if (NdefTech.techClassName().equals(techClassName)) {
			return NdefTech.fromTag(tag);
		}
		
		return null;
	}
	
	public TagHolder() {
		setTag(null);
	}
	
	public TagHolder(Intent intent) {
		setTag((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));
	}
	
	public final String[] getTechList() {
		if (tag != null) {
			return tag.getTechList();
		} else {
			return null;
		}
	}
	
	public final byte[] getTagId() {
		if (tag != null) {
			return tag.getId();
		} else {
			return null;
		}
	}
	
	public final Tag getTag() {
		return tag;
	}
	
	/**
	 * Always rebuilds the connection, so the previous connection object is discarded here without
	 * any close call.
	 */
	public final void setTag(Tag tag) {
		this.tag = tag;
		if (this.tag != null) {
			this.connection = createConnectionForTag();
		} else {
			this.connection = null;
		}
	}
	
	public final NfcTechnology getConnection() {
		return connection;
	}
	
	/**
	 * NfcPoller stores this name as the tag type; it is null when no technology matched.
	 */
	public final String getConnectionType() {
		if (connection != null) {
			return connection.getTechName();
		} else {
			return null;
		}
	}
	
	public final boolean isConnected() {
		if (connection != null) {
			return connection.isConnected();
		} else {
			return false;
		}
	}

	public final void connect() throws IOException {
		if (connection != null) {
			connection.connect();
		} else {
			throw new IOException("Provided technologies not supported.");
		}
	}

	/**
	 * Throws instead of doing nothing when no connection exists; NfcPoller's CONNECT step calls
	 * close before connect and catches this IOException.
	 */
	public final void close() throws IOException {
		if (connection != null) {
			connection.close();
		} else {
			throw new IOException("Provided technologies not supported.");
		}
		
	}
	
	/**
	 * Requires a non-null tag because TagTechLookup reads its tech list; setTag only calls this in
	 * that case. Example: a tag listing NfcA and Ndef gets an Ndef connection.
	 */
	private NfcTechnology createConnectionForTag() {
		TagTechLookup lookup = new TagTechLookup(tag);
		
		// prioritize NfcV over the other technologies
		
		String typeClassName = null;
		if (lookup.hasTechnology(NfcVTech.techClassName())) {
			typeClassName = NfcVTech.techClassName();
		} else if (lookup.hasTechnology(NdefTech.techClassName())) {
			typeClassName = NdefTech.techClassName();
		} else if (lookup.hasTechnology(IsoDepTech.techClassName())) {
			typeClassName = IsoDepTech.techClassName();
		} else if (lookup.hasTechnology(NfcFTech.techClassName())) {
			typeClassName = NfcFTech.techClassName();
		} else if (lookup.hasTechnology(NfcBTech.techClassName())) {
	      typeClassName = NfcBTech.techClassName();
		} else if (lookup.hasTechnology(NfcATech.techClassName())) {
			typeClassName = NfcATech.techClassName();
		}
		
		return createConnection(typeClassName, tag);
	}
}
