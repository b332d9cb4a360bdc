package com.milerio.stdio.device;

import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.stdio.OverflowPolicy;
import com.milerio.stdio.PolicyQueue;
import com.milerio.stdio.connection.DataConnection;

/**
 * The class {@link WriterManager WriterManager} implements the writing subsystem, that
 * creates the writing thread. This thread takes the queued write requests and writes them to the
 * underlying {@link DataConnection} connection.
 * <p>The component uses the {@link WriterListener WriterListener} to signal
 * written data and errors back to the owner. These hooks are called in the context of the
 * internal write thread.</p>
 * 
 */
public final class WriterManager {

  /** Logger (external class) */
  static final Logger log = LoggerFactory.getLogger("StdIO");

  /** Locking object for thread safe access to Listener */
  Object lock = new Object();

  /** Name of device (for logging purposes) */
  String name;

  /** The underlying DataConnection used as destination */
  DataConnection dataSource;

  /** Listener for write events */
  WriterListener listener;

  /** Queue containing the requests to write to the data source */
  PolicyQueue    queue;

  /** Thread writing to connection */
  private WriteThread writeThread;

  /** Handshake signal */
  WriteSignal signal;

  /**
    * Constructor for the manager class.
    * 
    * @param listener
    *          WriterListener for write events
    * @param conn
    *          DataConnection to write to
    * @param name
    *          Name for logging messages and naming the write thread
    */
  public WriterManager(WriterListener listener, DataConnection conn, String name) {
    super();
    // A null connection is rejected, so the write thread can use dataSource without checking it.
    if (conn == null) {
      throw new IllegalArgumentException("No datasource!");
    }
    // Holds WriteRequest objects until the write thread takes them.
    this.queue = new PolicyQueue(OverflowPolicy.GROW, 0);
    this.dataSource = conn;
    this.writeThread = null;
    this.name = name;
    this.signal = null;
    this.listener = listener;
  }

  /**
  * Clears the listener.<br>
  * <br>
  * Prevents the invocation of further events on an owner that is no longer used.
  */
  public final void clearListener() {
    // Same lock as the write thread's callbacks, so no call is in progress once this returns.
    synchronized (lock) {
      listener = null;
    }
  }

  /**
   * Returns if the writing is currently active or not.
   * 
   * @return Writing state
   */
  public final boolean isWriting() {
    synchronized (this) {
      return writeThread != null;
    }
  }

  /**
   * Starts writing to device.<br>
   * <br>
   * This will create a write thread on the connection, to which the write requests can be delegated.
   * <p>The writer will invoke onError() whenever an error in the data sending occurs.</p>
   * <p>If the writing thread is already started no action will be taken.</p>
   */
  public final synchronized void start() {
    if (writeThread == null) {
      String.format("start data writer thread (%s)", name);
      // The signal must exist before the thread, which locks it in step(). It starts IDLE, so the
      // thread's first step waits.
      signal = new WriteSignal(this, WriteState.IDLE);
      writeThread = new WriteThread(this);
      writeThread.start();
    }
    else {
      String.format("start data writer thread (%s) skipped - already running", name);
    }
  }

  /**
   * Stops writing thread.
   */
  public final synchronized void stop() {
    if (writeThread != null) {
      // The interrupt ends signal.wait() in the write thread. Its finish() then clears the queue,
      // and unsent requests are dropped.
      writeThread.interrupt();
      writeThread = null;
    }
  }

  /**
   * Called by the write thread from finish().
   */
  final synchronized void clearWriteThread() {
    if (Thread.currentThread() == writeThread) {
      writeThread = null;
    }
  }

  /**
   * Facade method that hands the request to the queue (which will manage the
   * message transmission to the device).
   * 
   * @param data
   *          The data to send to the device
   */
  public final synchronized void write(byte[] data) throws InterruptedException {
    // Needs start() first, because signal is null until then. The request is queued before
    // signaling, so the woken thread finds it.
    queue.put(new WriteRequest( this, data, null));
    synchronized (signal) {
      // WAITING means the thread is blocked in wait(). Otherwise it is draining the queue, and
      // PENDING makes its next step skip the wait, so a request added after its last size() check
      // is still sent.
      if (signal.state == WriteState.WAITING) {
        // When the thread is waiting for a write order: wake it up and change state to idle
        signal.notify();
        signal.state = WriteState.IDLE;
      }
      else {
        // Thread not waiting for a write order: change state to PENDING
        signal.state = WriteState.PENDING;
      }
    }
  }

}
