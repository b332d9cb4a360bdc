/*
 * Sequential reading and writing of int, String and boolean values.
 */
package com.milerio.android.json;

public interface ValueStream {
	public int readInt();
	public String readString();
	public boolean readBoolean();
	
	public void writeInt(int value);
	public void writeString(String value);
	public void writeBoolean(boolean value);
}
