package com.milerio.stdio.device;

import com.milerio.stdio.LoopResult;
import com.milerio.stdio.LoopThread;
import com.milerio.stdio.error.ConnectionError;
import com.milerio.stdio.error.ConnectionException;

import java.util.Arrays;

/**
 * Implements the reader thread used to read data from the device.
 * 
 */
final class ReadThread extends LoopThread {

  /** Owning object */
  final ReaderManager owner;

  /** Buffer for transmitting data between the input stream and the message handler*/
  byte[] buffer;
  
  /**
  * Constructor with the  args, typically the thread connection and synchronization data. These arguments
  * are stored for later referencing inside the class.
  * 
  * @param owner
  *          Target data listener object
  */
  public ReadThread(ReaderManager owner) {
    super(0);
    this.owner = owner;
    // At most 64 KiB are read per step.
    this.buffer = new byte[65536];
    super.setName(owner.name + " (read)");
  }

  /**
   * Executes one read step.
   * @return TERMINATED after an error signaled to the listener, CONTINUE otherwise
   */
  @Override
  protected final LoopResult step() throws InterruptedException {
    LoopResult result = LoopResult.CONTINUE;

    ConnectionException error = null;
    try {

      // 1. read data from connection
      int count = owner.dataSource.read(buffer, buffer.length);

      // The copy is needed because buffer is reused by the next read. A zero count is skipped. A
      // negative count ends reading only for a client; a server's next step reads again and so
      // waits for a new client.
      if (count > 0) {
        // 2. data listener callback when data is available
        byte[] data = Arrays.copyOfRange(buffer, 0, count);
        synchronized (owner.lock) {
          if (owner.listener != null) owner.listener.onReadData(data);
        }
      }
      else if (count < 0 && !owner.dataSource.getState().isServer()) {
        // 3. postpone the error for raising it as termination criterion
        error = new ConnectionException(ConnectionError.CONN_CLOSED);
      }
    }
    catch (ConnectionException ex) {
      // 4. error -> postpone error for raising it as termination criterion
      error = ex;
    }

    if (error != null) {
      synchronized (owner.lock) {
        // Skip error handling if no listener is available
        if (owner.listener != null) {
          // Reading ends once a listener has been told of the error. Without a listener the step
          // returns CONTINUE and reads again.
          owner.listener.onReadError(error);
          result = LoopResult.TERMINATED;
        }
      }
    }

    return result;

  }

  /**
   * The read thread has terminated. Closes the connection and informs the listener of the end.
   */
  @Override
  protected final void finish(LoopResult result) {
    // The connection is disposed on every ending, whatever the result.
    String.format("data reader thread (%s) %s", owner.name, result);
    // Close device connection after finishing reading data
    owner.dataSource.dispose();
    // Clear the readerThread reference in order mark the thread as inactive
    owner.clearReadThread();
    // Inform listener about reached end
    synchronized (owner.lock) {
      if (owner.listener != null) {
        owner.listener.onEnd();
      }
    }
  }

}
