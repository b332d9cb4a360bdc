package com.milerio.zxing.client.android.activity;

/**
 * States of the {@link DecodeHandler}.
 */
final class e {

    /** Created, not started yet. */
    static final int a = 0;

    /** Scanning: frames are requested and decoded. */
    static final int b = 1;

    /** A frame was decoded; no more frames until the next start. */
    static final int c = 2;

    /** Stopped; the preview is off. */
    static final int d = 3;

    private e() {
    }
}
