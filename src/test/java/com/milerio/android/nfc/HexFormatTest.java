/*
 * Checks the lower-case hex formatting of byte arrays and how read blocks are dumped and joined. A
 * block's dump brackets the bytes just outside its range, and the reversed form mirrors the bytes,
 * the brackets and the character column.
 */
package com.milerio.android.nfc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexFormatTest {

    @Test
    public void hexStringsAreLowerCaseUnsignedAndOptionallySpacedOrReversed() {
        // 0xe0 and 0xff print as "e0" and "ff", so each byte is formatted as unsigned, always with
        // two digits.
        byte[] id = { (byte) 0xe0, 0x04, 0x01, (byte) 0xff };
        assertEquals("e00401ff", HexUtil.toHexString(id, false));
        assertEquals("e0 04 01 ff", HexUtil.toHexString(id, true));
        assertEquals("ff0104e0", HexUtil.toHexStringReversed(id, false));
        assertEquals("ff 01 04 e0", HexUtil.toHexStringReversed(id, true));
        assertEquals("", HexUtil.toHexStringReversed(new byte[0], true));
    }

    @Test
    public void blockDumpBracketsTheBytesAroundTheRangeAndMirrorsThemWhenReversed() {
        byte[] response = { 0x00, 0x41, 0x42, 0x00, 0x43 };
        // The block carries block numbers 2 and 3 and covers response bytes 1 to 3 (41 42 00).
        // Bytes 0 and 4 are its neighbours.
        DataBlock block = new DataBlock(new int[] { 2, 3 }, response, 1, 3);
        // The unprintable 00 shows as a middle dot in the character column.
        assertEquals("[02..03]   (00) 41 42 00 (43)   |AB\u00b7|\n", block.toDump(false, true));
        assertEquals("[02..03]   (43)004241(00)   |\u00b7BA|\n", block.toDump(true, false));

        ReadResult result = new ReadResult();
        result.addBlock(block);
        // This range runs past the five-byte response, so only byte 4 (43) counts, and the total
        // is 3 + 1 = 4.
        result.addBlock(new DataBlock(new int[] { 4 }, response, 4, 9));
        assertEquals(4, result.getTotalLength());
        assertEquals("41420043", HexUtil.toHexString(result.getBytes(), false));
    }
}
