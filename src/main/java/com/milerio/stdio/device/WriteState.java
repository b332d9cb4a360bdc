package com.milerio.stdio.device;

/**
 * States of the {@link WriteSignal} between the writer queue and the write thread.
 */
final class WriteState {

  /** Nothing to write and nobody waiting. */
  static final int IDLE = 0;

  /** The write thread waits for data. */
  static final int WAITING = 1;

  /** Data was queued while the write thread was busy. */
  static final int PENDING = 2;

  private WriteState() {
  }
}
