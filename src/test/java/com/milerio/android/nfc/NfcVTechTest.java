/*
 * Checks how the NFC-V technology turns a byte range into ISO 15693 read commands sent to the
 * recording shadow tag, and how it cuts the answers back to that range. Setup connects and then
 * clears the recorded commands, so sent(i) indexes only the test's own commands.
 */
package com.milerio.android.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.milerio.android.nfc.tech.NfcVTech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowNfcVTag.class)
public class NfcVTechTest {
    static final byte[] UID = { 1, 2, 3, 4, 5, 6, 7, 8 };
    static final byte[] BYTES_10_TO_17 = { 10, 11, 12, 13, 14, 15, 16, 17 };

    private NfcVTech tech;

    @Before
    public void setUp() throws Exception {
        Tag tag = Tag.createMockTag(UID, new int[] { TagTechnology.NFC_V }, new Bundle[] { new Bundle() }, 1L);
        tech = NfcVTech.fromTag(tag);
        tech.connect();
        ShadowNfcVTag.commands.clear();
    }

    private String sent(int index) {
        return HexUtil.toHexString(ShadowNfcVTag.commands.get(index), true);
    }

    @Test
    public void singleBlockReadsFrameEachBlockAndCutTheByteRange() throws Exception {
        // Bytes 10 to 17 lie in blocks 2 to 4 (10 / 4 = 2, 17 / 4 = 4).
        ReadResult result = tech.readBlocks(10, 8, false, false);
        assertArrayEquals(BYTES_10_TO_17, result.getBytes());
        assertEquals(8, result.getTotalLength());
        // A single-block read is flags, 0x20 and a block number. Block 0 is read first, then
        // blocks 2, 3 and 4 one by one.
        assertEquals("00 20 00", sent(0));
        assertEquals("00 20 02", sent(1));
        assertEquals("00 20 04", sent(3));
        // each block dump is labelled with its own block number
        assertTrue(result.toDump(false, true).endsWith("[04]   (00) 10 11 (12 13)   |\u0010\u0011|\n"));

        tech.setAddressed(true);
        tech.readBlocks(0, 4, false, true);
        // Flags 0x60 combine addressed (0x20) and option (0x40). The eight UID bytes come after
        // the command code, followed by block 0.
        assertEquals("60 20 01 02 03 04 05 06 07 08 00", sent(4));
    }

    @Test
    public void multipleBlockReadWithSecurityStatusKeepsOnlyTheData() throws Exception {
        ReadResult result = tech.readBlocks(10, 8, true, true);
        // The second byte of a block pair is the block count minus one: 00 reads block 0 alone,
        // and 02 reads blocks 2, 3 and 4.
        assertEquals("40 23 00 00", sent(0));
        assertEquals("40 23 02 02", sent(1));
        // With the option flag, the shadow puts a status byte before each block's data. These are
        // dropped, leaving the same eight bytes.
        assertArrayEquals(BYTES_10_TO_17, result.getBytes());

        assertArrayEquals(BYTES_10_TO_17, tech.readBlocks(10, 8, true, false).getBytes());
        assertEquals("00 23 02 02", sent(3));
    }
}
