package com.milerio.stdio;

/**
 * Represents different policies for handling a full data buffer.
 */
public enum OverflowPolicy {
    /** The data buffer grows without a capacity limit */
    GROW,
    /** When data buffer is full, pause data reading. Data is not lost */
	BLOCK,
    /** When data buffer is full, new incoming data is discarded */
    DISCARD,
    /** If data buffer is full, old data is overwritten */
    OVERWRITE
}
