/*
 * Holds the polling options NfcPoller reads: the sleep in milliseconds between poll steps, whether
 * NfcV and other technologies may connect, and the NfcV block range and read flags. The copy
 * constructor lets the poller work from a snapshot taken under its lock.
 */
package com.milerio.android.nfc;

/**
 * The settings for the tags are saved in this class.
 *
 */
public final class PollSettings {
  int pollInterval;
  boolean allowGenericTech;
  boolean allowSpecialTech;
  int firstBlock;
  int blockCount;
  boolean verify;
  boolean retry;
  boolean prefetch;

  public PollSettings() {
    pollInterval = 250;
    allowGenericTech = true;
    allowSpecialTech = true;
    firstBlock = 0;
    // A block count of zero makes the poller treat NfcV tags as unreadable, so by default nothing
    // is read.
    blockCount = 0;
    prefetch = false;
    verify = false;
    retry = false;
  }
  public PollSettings(PollSettings pollSettings) {
    // copy all properties
    pollInterval = pollSettings.pollInterval;
    allowGenericTech = pollSettings.allowGenericTech;
    allowSpecialTech = pollSettings.allowSpecialTech;
    firstBlock = pollSettings.firstBlock;
    blockCount = pollSettings.blockCount;
    prefetch = pollSettings.prefetch;
    verify = pollSettings.verify;
    retry = pollSettings.retry;
  }
}
