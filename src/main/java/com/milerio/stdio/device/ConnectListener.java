package com.milerio.stdio.device;

import com.milerio.stdio.error.ConnectionException;

/**
 * Interface for the output of the Connector object.
 * <p>The parameters are identical to those of the corresponding Connector
 * but do not contain an "owner" variable.</p>
 *
 */
public interface ConnectListener {

  /**
   * Signal the connecting attempt by the counter
   *
   * @param count
   *          Connect attempt counter
   */
  void onAttempt(int count);

  /**
   * Signal the successful connect
   * 
   */
  void onConnected();

  /**
   * Signal the connect error
   *
   * @param error
   *          Connection error
   * @param fatal
   *          Flag if the maximum number of connecting attempts is reached
   * @return True if connect threads should exit, false if further attempts should be performed
   */
  boolean onError(ConnectionException error, boolean fatal);

  /**
   * Signal the connect thread has finished its job
   * 
   * @param connected
   *          Connection result
   */
  void onFinished(boolean connected);
  
}
