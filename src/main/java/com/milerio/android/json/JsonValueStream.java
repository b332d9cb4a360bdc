/*
 * Sequential value stream backed by a JSONArray. Writes append to the end, and reads consume
 * values from a cursor that starts at 0. A failed read prints the stack trace and returns -1, null
 * or false. toString yields JSON text, which the String constructor parses back into a readable
 * stream.
 */
package com.milerio.android.json;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonValueStream implements ValueStream {

	private JSONArray values;
	/**
	 * The read cursor; writes never move it.
	 */
	private int position;

	public JsonValueStream() {
		this.values = new JSONArray();
		this.position = 0;
	}
	
	public JsonValueStream(String source) throws JSONException {
		this.values = new JSONArray(source);
		this.position = 0;
	}

	@Override
	public final int readInt() {
		try {
			// The post-increment advances the cursor even when the read throws, so a failed read
			// still skips that slot.
			return this.values.getInt(this.position++);
		} 
		catch (JSONException exc) {
			exc.printStackTrace();
			return -1;
		}
	}

	/**
	 * Not part of ValueStream, so it can be called only through this class type.
	 */
	public final long readLong() {
		try {
			return this.values.getLong(this.position++);
		} 
		catch (JSONException exc) {
			exc.printStackTrace();
			return -1;
		}
	}

	@Override
	public final String readString() {
		try {
			return this.values.getString(this.position++);
		} 
		catch (JSONException exc) {
			exc.printStackTrace();
			return null;
		}
	}

	@Override
	public final boolean readBoolean() {
		try {
			return this.values.getBoolean(this.position++);
		} 
		catch (JSONException exc) {
			exc.printStackTrace();
			return false;
		}
	}

	@Override
	public final void writeInt(final int value) {
		this.values.put(value);
	}

	@Override
	public final void writeString(final String value) {
		this.values.put(value);
	}

	@Override
	public final void writeBoolean(final boolean value) {
		this.values.put(value);
	}

	@Override
	public final String toString() {
		return this.values.toString();
	}
}
