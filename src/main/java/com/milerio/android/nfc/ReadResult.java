package com.milerio.android.nfc;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains data blocks for one single read operation.
 * 
 */
public final class ReadResult {

	
	/**
	 * Holds DataBlock objects in read order.
	 */
	private List blocks = null;
	
	private int totalLength = 0;
	
	public ReadResult() {
		blocks = new ArrayList();
	}
	
	public final int getTotalLength() {
		return totalLength;
	}
	
	public final void addBlock(DataBlock block) {
		blocks.add(block);
		// The sum of the block lengths in bytes, not a count of blocks.
		totalLength += block.length;
	}
	
	public final byte[] getBytes() {
		// An empty result gives null, not an empty array.
		if (blocks == null || blocks.size() == 0) {
			return null;
		} else if (blocks.size() == 1) {
			// return the only available array
			return ((DataBlock) blocks.get(0)).getBytes();
		}
		
		// create new array and copy blocks together
		byte[] totalData = new byte[totalLength];
		int offset = 0;
		for (int i = 0; i < blocks.size(); ++i) {
			byte[] currentData = ((DataBlock) blocks.get(i)).getBytes();
			
			// using getBytes() to get blocksize
			int currentLength = currentData.length;
			
			// copy current block
			System.arraycopy(currentData, 0, totalData, offset, currentLength);
			
			// calculate new offset
			offset += currentLength;
		}
		
		return totalData;
	}

	/**
	 * Returns the whole result set as hex dump.
	 * 
	 * @param reverseUID a boolean value
	 * @param separateByte a boolean value
	 * @return a {@link String} object.
	 */
	public final String toDump(boolean reverseUID, boolean separateByte) {
		StringBuilder result = new StringBuilder();
		
		int index=0;
		// In reverse mode the blocks are walked from last to first. An empty list prints nothing.
		if(reverseUID == true)
			index=blocks.size()-1;
		
		for (int i = 0; i < blocks.size(); ++i) {
			/* each block dump already ends with a line feed
			 * after its ASCII dump
			 */
			result.append(((DataBlock) blocks.get(index)).toDump(reverseUID, separateByte));
			if(reverseUID == true)
				index--;
			else
				index++;
		}

		return result.toString();
	}
}
