package com.milerio.android.nfc;

/**
 * This class implements a set of static methods converting bytes as well
 * as byte arrays to the corresponding hex output form.
 */
public final class HexUtil {
	
	public static String toHex(byte value) {
		// Formatter prints a negative byte as unsigned, so -1 becomes "ff".
		return String.format("%02x", value);
	}

	public static String toHexString(byte[] data, boolean separateByte) {
		StringBuilder dataString = new StringBuilder();
		for (byte b: data) {
			dataString.append(toHex(b) + (separateByte?" ":""));
		}
		// trim removes the trailing separator space. An empty array gives "".
		return dataString.toString().trim();
	}
	
	public static String toHexStringReversed(byte[] data, boolean separateByte) {
		if (data.length > 0) {
			StringBuilder dataString = new StringBuilder();
			for (int i = data.length - 1; i >= 0; --i) {
				dataString.append(toHex(data[i]) + (separateByte?" ":""));
			}
			return dataString.toString().trim();
		}
		return "";
	}
	
	/**
	 * Works in place. For an odd length the middle byte stays where it is.
	 */
	public static void reverse(byte[] data) {
		for (int i = 0; i < data.length / 2; i++)
		{
			byte temp = data[i];
			data[i] = data[data.length - i - 1];
			data[data.length - i - 1] = temp;
		}
	}
}
