package com.milerio.android.nfc;

import android.nfc.tech.NfcV;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

/**
 * Test shadow of an ISO 15693 tag with 4-byte blocks, block b holding the bytes b*4 to b*4+3. It
 * answers Read Single Block (0x20) and Read Multiple Blocks (0x23), with the addressed (0x20) and
 * option (0x40) flags, and records each command.
 */
@Implements(NfcV.class)
public class ShadowNfcVTag extends ShadowBasicTagTechnology {
    static final byte STATUS = (byte) 0xee;
    static final List<byte[]> commands = new ArrayList<>();

    @Implementation
    protected byte[] transceive(byte[] cmd) {
        commands.add(cmd.clone());
        int at = (cmd[0] & 0x20) != 0 ? 10 : 2;
        int first = cmd[at] & 0xff;
        int count = cmd[1] == 0x23 ? (cmd[at + 1] & 0xff) + 1 : 1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        for (int b = first; b < first + count; b++) {
            if ((cmd[0] & 0x40) != 0)
                out.write(STATUS);
            for (int k = 0; k < 4; k++)
                out.write(b * 4 + k);
        }
        return out.toByteArray();
    }
}
