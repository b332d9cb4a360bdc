package com.milerio.stdio.device;

import com.milerio.stdio.error.ConnectionException;

/**
 * Interface for the service that takes the raw incoming data and passes it to MessageHandler.
 * <p>The parameters are identical to those of the corresponding ReaderManager
 * but do not contain an "owner" variable.</p>
 * 
 */
public interface ReaderListener {
  
  /**
   * Called when a message was received.
   *
   * @param data
   *          Received message byte array
   *          
   * @throws InterruptedException 
   */
  void onReadData(byte[] data) throws InterruptedException;

  /**
   * Called when a reading error occurs. The read thread terminates afterwards.
   */
  boolean onReadError(ConnectionException error);
  
  /**
   * Called when the read thread has finished.
   */
  void onEnd();

}
