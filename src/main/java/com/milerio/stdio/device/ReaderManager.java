package com.milerio.stdio.device;

import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.stdio.connection.DataConnection;

/**
 * The class {@link ReaderManager ReaderManager} implements the reading subsystem, that
 * creates the reading thread. This thread takes the data from the underlying {@link DataConnection} connection and
 * forwards the raw data to the listener.
 * <p>The component uses the {@link ReaderListener ReaderListener} to signal
 * incoming messages and errors back to the owner. These hooks are called in the context of the
 * internal read thread.</p>
 * 
 */
public final class ReaderManager {

  /** Logger (external class) */
  static final Logger log = LoggerFactory.getLogger("StdIO");

  /**
   * Locking object for thread safe access to Listener
   */
  Object lock = new Object();

  /**
   * Name of device (for logging purposes)
   */
  String name;

  /**
   * The underlying DataConnection used as source
   */
  DataConnection dataSource;

  /**
   * Listener for byte message and device events
   * (callbacks run in the ReadThread context).
   * The listener is the single destination of incoming data and errors.
   */
  ReaderListener listener;

  /**
   * Thread reading from connection
   */
  private ReadThread readThread;

  /**
  * Constructor for the manager class.
  *
  * @param listener
  *          ReaderListener for incoming messages and device events
  * @param conn
  *          DataConnection to read from
  * @param name
  *          Name for logging messages and naming the read thread
  */
  public ReaderManager(ReaderListener listener, DataConnection conn, String name) {
    super();
    // A null connection is rejected, so the read thread can use dataSource without checking it.
    if (conn == null) {
      throw new IllegalArgumentException("No datasource!");
    }
    this.dataSource = conn;
    this.readThread = null;
    this.name = name;
    this.listener = listener;
  }

  /**
  * Clears the listener.<br>
  * <br>
  * Prevents the invocation of further events on an owner that is no longer used.
  */
  public final void clearListener() {
    // Same lock as the read thread's callbacks, so no call is in progress once this returns.
    synchronized (lock) {
      listener = null;
    }
  }

  /**
   * Returns if the reading is currently active or not.
   *
   * @return Reading state
   */
  public final boolean isReading() {
    // Uses the instance monitor, which start(), stop() and clearReadThread() also hold.
    synchronized (this) {
      return readThread != null;
    }
  }

  /**
   * Starts reading the data.<br>
   * <br>
   * This will create a reading thread, which will read from the connection until an error occurs or the thread is stopped.
   * <p>The read thread will call onData() upon reception of new data, onReadError() whenever an error in the
   * data reception occurs and onEnd() when it has finished.</p>
   * <p>If the reading thread is already started no action will be taken.</p>
   */
  public final synchronized void start() {
    // Only one read thread exists at a time. A second call while one runs is ignored.
    if (readThread == null) {
      String.format("start data reader thread (%s)", name);
      readThread = new ReadThread(this);
      readThread.start();
    }
    else {
      String.format("start data reader thread (%s) skipped - already running", name);
    }
  }

  /**
   * Stops reading thread.
   */
  public final synchronized void stop() {
    if (readThread != null) {
      // The reference is dropped right after the interrupt. isReading() then reports false before
      // the thread's finish() has disposed the connection.
      readThread.interrupt();
      readThread = null;
    }
  }

  /**
   * Called by the read thread from finish().
   */
  final synchronized void clearReadThread() {
    if (readThread == Thread.currentThread()) {
      readThread = null;
    }
  }

}
