package com.milerio.android.nfc;

/**
 * This class represents a block of read data with its status codes.
 */
public final class DataBlock {

	int[] statusCodes;
	int offset;
	int length;
	byte[] data;

	/**
	 * The length is the rest of data after offset. For example, 16 bytes with offset 4 gives
	 * length 12.
	 */
	public DataBlock(int[] statusCodes, byte[] data, int offset) {
		assign(statusCodes, data, offset, data.length - offset);
	}

	public DataBlock(int[] statusCodes, byte[] data, int offset, int length) {
		assign(statusCodes, data, offset, length);
	}

	/**
	 * Assigns the values. If offset and length exceed the data, the offset
	 * is limited to the length of data and the length is set to the rest of
	 * the data.
	 * @param sc the status codes
	 * @param d the data
	 * @param o the offset of the subarray
	 * @param l the length of the subarray
	 */
	private void assign(int[] sc, byte[] d, int o, int l) {
		// The array is kept, not copied, so later changes to it show up in getBytes and toDump.
		data = d;
		statusCodes = sc;
		// Out-of-range values are clamped. With 8 bytes, o=6 and l=4 give offset 6 and length 2.
		// With o=10 they give offset 8 and length 0.
		if ((o + l) <= d.length) {
			offset = o;
			length = l;
		} else {
			// offset greater data length will be reset to data length (length 0)
			offset = (o > d.length)?d.length:o;
			length = d.length - offset;
		}
	}

	/**
	 * Returns a copy of only the subarray.
	 */
	public final byte[] getBytes() {
		// Returns a fresh copy, so callers may modify it.
		byte[] subData = new byte[length];
		System.arraycopy(data, offset, subData, 0, length);
		return subData;
	}

	/**
	 * Returns the data block as hexdump.
	 *
	 * @param reverseUID a boolean value
	 * @param separateByte a boolean value
	 * @return a {@link String} object.
	 */
	public final String toDump(boolean reverseUID, boolean separateByte) {
		StringBuilder sb = new StringBuilder();

		byte[] a = null;
		byte[] subData = null;
		byte[] b = null;;

		// a holds the bytes before the subarray and b the bytes after it, each null when empty.
		if (offset > 0) {
		 a = new byte[offset];
		 System.arraycopy(data, 0, a, 0, offset);
		}

		subData = getBytes();

		// data behind the subarray, if there is any
		if (data.length - offset - length > 0) {
			b = new byte[data.length - offset - length];
			System.arraycopy(data, offset + length, b, 0, data.length - offset - length);
		}

		// a, subData and b are copies, so reversing never touches data. In reverse mode b is
		// printed first and a last, mirroring the normal layout.
		if(reverseUID == true)
		{
			if (a != null)
			HexUtil.reverse(a);
			HexUtil.reverse(subData);
			if (b != null)
			HexUtil.reverse(b);
		}
		// 1st step: status code(s)
		if (statusCodes != null) {
			sb.append("[");
			// Only the first status code is printed, or a range when there are exactly two. The
			// byte cast keeps the low 8 bits.
			sb.append(HexUtil.toHex((byte)statusCodes[0]));
			if (statusCodes.length ==2)
				sb.append( ".." + HexUtil.toHex((byte)statusCodes[1]));
			sb.append("]");
			sb.append("   ");
		}

		// 2nd step: main data
		if(reverseUID == true)
		{
			// Add left part if there is any.
			if (b != null)
				sb.append("(" + HexUtil.toHexString(b, separateByte) + ")" + (separateByte?" ":""));

			// Add subarray
			sb.append(HexUtil.toHexString(subData,separateByte));
			// Add right part if there is any.
			if (a != null) {
				sb.append((separateByte?" ":"") + "(" + HexUtil.toHexString(a,  separateByte) + ")");
			}
		}
		else
		{
			// Add left part if there is any.
			if (a != null)
				sb.append("(" + HexUtil.toHexString(a, separateByte) + ")" + (separateByte?" ":""));

			// Add subarray
			sb.append(HexUtil.toHexString(subData,separateByte));
			// Add right part if there is any.
			if (b != null) {
				sb.append((separateByte?" ":"") + "(" + HexUtil.toHexString(b,  separateByte) + ")");
			}
		}

		sb.append("   ");
		StringBuilder sbASCII = new StringBuilder();
		for (int i = 0; i < subData.length; i++)
			sbASCII.append((subData[i] != 0) ? (char) subData[i] : "\u00b7");

		// Every dump ends with a line feed. ReadResult.toDump concatenates them without
		// separators.
		sb.append("|" + sbASCII.toString() + "|\n");

		return sb.toString();
	}
}
