package com.milerio.android.nfc.tech;

import android.nfc.Tag;
import android.nfc.tech.NfcV;

import com.milerio.android.nfc.DataBlock;
import com.milerio.android.nfc.ReadResult;

import java.io.IOException;

/**
 * NFC-V
 */
public class NfcVTech implements NfcTechnology {
	/**
	 * Number of UID bytes inserted into addressed commands.
	 */
	private static final int ADDRESS_LENGTH = 8;
	/**
	 * Index of the request flags byte, the first byte of every command.
	 */
	private static final int RFLAG_INDEX = 0;

	// Flags
	private static final byte FLAG_ADDRESSED = 0x20;

	/**
	 * These arrays are public and shared. In addressed mode transceive works on a copy, so setting
	 * the flag there leaves them unchanged.
	 */
	public static byte[] inventoryHighRateCommand = { (byte) 0x24, (byte) 0x01, (byte) 0x00 };
	public static byte[] inventoryCommand = { (byte) 0x04, (byte) 0x01, (byte) 0x00 };
	public static byte[] getSystemInfoCommand = { (byte) 0x00, (byte) 0x2B };

	/*=================================================================*/

	/**
	 * @return the full technology class name
	 */
	public static String techClassName() {
		return NfcV.class.getName();
	}

	/**
	 * Creates a new instance for the given tag
	 * @param tag the Tag object
	 * @return the technology class instance
	 */
	public static NfcVTech fromTag(final Tag tag) {
		final NfcV nfcVTech = NfcV.get(tag);
		if (nfcVTech != null) {
			return new NfcVTech(nfcVTech);
		} else {
			return null;
		}
	}

	/*=================================================================*/

	/**
	 * The underlying implementation of the technology
	 */
	private NfcV nfcV;

	/**
	 * Create an NfcVTech instance for the given NfcV object
	 * @param nfcV the NfcV implementation object
	 */
	private NfcVTech(final NfcV nfcV) {
		this.nfcV = nfcV;
	}

	/*=================================================================*/

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#connect()
	 */
	@Override
	public void connect() throws IOException {
		nfcV.connect();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#close()
	 */
	@Override
	public void close() throws IOException {
		nfcV.close();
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
		return nfcV.isConnected();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#getTag()
	 */
	@Override
	public Tag getTag() {
		return nfcV.getTag();
	}

	// Use addressed commands instead of non-addressed?
	private boolean addressed = false;

	/**
	 * Use addressed commands instead of non-addressed?
	 * @param addressed true if addressed commands are used, false otherwise
	 */
	public final void setAddressed(final boolean addressed) {
		this.addressed = addressed;
	}

	/**
	 * Perform a transceive on the NfcV technology. In addressed mode the tag UID is inserted after the command code
	 * and the addressed flag is set; otherwise the command is sent unchanged.
	 * @param command the command to send
	 * @return command response
	 * @throws IOException if an error occurred
	 */
	private byte[] transceive(final byte[] command) throws IOException {
		byte[] response;
		if (this.addressed) {
			final NfcV nfc = this.nfcV;
			final byte[] uid = nfc.getTag().getId();
			// Example: a 3-byte single read becomes 11 bytes: flags, command code, 8 UID bytes,
			// block number. The command needs at least 2 bytes and the UID at least 8, or
			// arraycopy throws IndexOutOfBoundsException.
			final byte[] cmd = new byte[command.length + ADDRESS_LENGTH];
			System.arraycopy(command, 0, cmd, 0, 2);
			System.arraycopy(uid, 0, cmd, 2, ADDRESS_LENGTH);
			System.arraycopy(command, 2, cmd, 2 + ADDRESS_LENGTH, command.length - 2);
			// The flag is set on the copy after all bytes are in place.
			cmd[RFLAG_INDEX] |= FLAG_ADDRESSED;
			response = nfc.transceive(cmd);
		} else {
			response = this.nfcV.transceive(command);
		}
		return response;
	}

	private static byte[] buildReadCommand(final int block, final int blocks, boolean multiple, boolean secure) {
		byte[] cmd;
		if (multiple) {
			// Only the low 8 bits of block and of blocks - 1 are sent, so values past 255 wrap.
			cmd = new byte[] { 0x00, 0x23, (byte) block, (byte) (blocks - 1) };
		} else {
			cmd = new byte[] { 0x00, 0x20, (byte) block };
		}
		if (secure) {
			// In secure mode this bit is set in the flags byte, and the response carries one
			// security status byte per block.
			cmd[RFLAG_INDEX] |= 0x40;
		}
		return cmd;
	}

	/**
	 * Reorders a multiple block response with security status, flags followed by a status byte and
	 * the data of each block, into the flags, all status bytes, then all data.
	 * @param response the response of the tag
	 * @param count the number of blocks read
	 * @param blockSize the number of data bytes per block
	 * @return the reordered response, or the response itself if its length does not match
	 */
	private static byte[] groupStatusBytes(final byte[] response, final int count, final int blockSize) {
		if (blockSize <= 0 || response.length != 1 + count * (blockSize + 1)) {
			return response;
		}
		final byte[] grouped = new byte[response.length];
		grouped[0] = response[0];
		for (int i = 0; i < count; i++) {
			final int from = 1 + i * (blockSize + 1);
			grouped[1 + i] = response[from];
			System.arraycopy(response, from + 1, grouped, 1 + count + i * blockSize, blockSize);
		}
		return grouped;
	}

	/**
	 * Reads a range of data starting at a given byte offset.<br>
	 * <br>
	 * The data is read using single/multiple block read commands. If secure is set, the security status of each
	 * block is read from the tag as well (1 byte per block).
	 * @param offset the byte offset of the first byte to read
	 * @param blocks the number of bytes to read
	 * @param multiple If set to true multiple block reads are performed. Otherwise, the data is read with single
	 *            block commands.
	 * @param secure If set to true, the security status is read from the tag.
	 * @return the read blocks
	 * @throws IOException if an error occurred
	 */
	public final ReadResult readBlocks(int offset, final int blocks, final boolean multiple,
			final boolean secure) throws IOException {
		ReadResult readResult = new ReadResult();
		// end is the last byte offset, inclusive; offset 10 with 8 bytes gives end 17.
		final int end = offset + blocks - 1;

		// read a single block in order to get the block size
		byte[] data = this.transceive(buildReadCommand(0, 1, multiple, secure));
		// The response is one leading byte, an optional status byte, then the data; a 5-byte
		// non-secure response gives a block size of 4. This first read always targets block 0 with
		// the caller's mode flags.
		final int blockSize = data.length - (secure ? 1 : 0) - 1;

		/*
		 * calculate the relevant block offsets
		 */
		int start; // index of the first block to read
		int count; // number of blocks to read
		// Example with block size 4, offset 10 and 8 bytes: start 2, count 3 (blocks 2 to 4),
		// offset within the first block 2.
		if (blockSize > 0) {
			start = offset / blockSize;
			count = end / blockSize - start + 1;
			// offset within the first block
			offset %= blockSize;
		} else {
			// Without a usable block size, everything comes from the block 0 response already
			// read.
			start = 0;
			count = 1;
		}

		/*
		 * read all relevant blocks with a single command
		 */
		if (multiple) {
			// A request for block 0 alone was already answered above, so it is not read again.
			data = (count == 1 && start == 0) ? data : this.transceive(buildReadCommand(start, count, multiple, secure));
			if (secure) {
				// the tag sends a status byte before each block: move them in front of the data
				data = groupStatusBytes(data, count, blockSize);
			}

			int length;
			if (secure) {
				length = count;
			} else {
				length = 1;
			}

			// Without secure, data begins at offset + 1, just after the leading response byte; with
			// secure, after the grouped status bytes.
			readResult.addBlock(new DataBlock(new int[] { start, start + count - 1 }, data, offset
					+ ((secure) ? 1 : 0) + length, blocks));
		} else {
			for (int i = 0; i < count; i++) {
				// reuse the already read block 0, read any other block
				data = ((start + i) == 0) ? data : this.transceive(buildReadCommand((start + i), 1, multiple, secure));

				/*
				 * the initial block to read
				 */
				if (i == 0) {
					// The first block yields at most blockSize - offset bytes; in the example, 2
					// bytes (10 and 11).
					int l = blockSize - offset;
					if (blocks < l) {
						l = blocks;
					}
					readResult.addBlock(new DataBlock(new int[] { start + i }, data, offset + ((secure) ? 1 : 0) + 1, l));
				} else if (i == (count - 1)) {
					/*
					 * the block that contains the end offset of the block area to read
					 */
					int l = (end % blockSize) + 1;
					// The last block yields end % blockSize + 1 bytes; in the example, 2 bytes (16
					// and 17). The middle block 3 gives all 4.
					readResult.addBlock(new DataBlock(new int[] { start + i }, data, ((secure) ? 1 : 0) + 1, l));
				} else {
					/*
					 * all intermediate blocks
					 */
					readResult.addBlock(new DataBlock(new int[] { start + i }, data, ((secure) ? 1 : 0) + 1));
				}
			}
		}

		return readResult;
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.tech.NfcTechnology#getTechName()
	 */
	@Override
	public final String getTechName() {
		return NfcV.class.getName();
	}
}
