package com.milerio.license.codec;

import java.util.Base64;

/** Decodes Base64 text, as license keys are written. */
public final class Base64Codec {

    private Base64Codec() {
    }

    /**
     * @param text Base64 text; line breaks are ignored
     * @return the decoded bytes
     * @throws DecodeException if the text is not Base64
     */
    public static byte[] decode(String text) throws DecodeException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new DecodeException(e.getMessage());
        }
    }
}
