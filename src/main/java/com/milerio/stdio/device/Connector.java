package com.milerio.stdio.device;

import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.stdio.connection.DataConnection;

/**
 * The class Connector is responsible to setup the connection of a device.
 * It is the container for the underlying connection {@link DataConnection connection}
 * and the connect thread used for connecting.
 * <p>The component uses the {@link ConnectListener ConnectListener} to signal various events back to the owner.</p>
 *
 */
public final class Connector {
  
  // Logger (external class)
  static final Logger log = LoggerFactory.getLogger("StdIO");

  // Locking object for thread safe access to Listener
  Object              lock  = new Object();

  // Name (for logging and thread naming)
  String              name;

  // Device Connection
  DataConnection      dataSource;

  // Thread connecting the device
  private ConnectThread connectThread;

  // Listener for connect events
  ConnectListener     listener;

  // Connect timeout (-1: infinite)
  int                 timeout;
  
  /**
  * Creates a new Connector object with the specific parameters.
  * 
  * @param listener
  *          ConnectListener for connection events
  * @param conn
  *          DataConnection to connect
  * @param timeout
  *          Connect timeout [ms] (-1: infinite)
  * @param name
  *          Name for logging messages and naming the connect thread
  */
  public Connector(ConnectListener listener, DataConnection conn, int timeout, String name) {
    // A null connection is rejected here, so the connect thread can use dataSource without
    // checking it.
    super();
    if (conn == null) {
      throw new IllegalArgumentException("No datasource!");
    }
    connectThread = null;
    this.dataSource = conn;
    this.timeout = timeout;
    this.name = name;
    this.listener = listener;
  }

  /**
  * Clears the listener.<br>
  * <br>
  * Prevents the invocation of further events on an owner that is no longer used.
  */
  public final void clearListener() {
    // This takes the same lock as every listener call. Once it returns, no callback is still
    // running and none will start.
    synchronized (lock) {
      listener = null;
    }
  }

  /**
   * Returns true while the connect thread is running and false otherwise.
   * 
   * @return Connecting state
   */
  public final boolean isConnecting() {
    // Uses the instance monitor, which connect(), disconnect() and clearThread() also hold, so the
    // thread reference is read consistently.
    synchronized (this) {
      return connectThread != null;
    }
  }

  /**
   * Starts connect.<br>
   * <br>
   * This will create a connect thread, which starts the DataConnection
   * and signals the connect attempts and results to the Listener.
   * <p>If connect is already started no action will be taken.</p>
   * 
   * @param retries
   *          Maximum number of connect retries in case of error
   * @param retryCooldown
   *          delay between two connect attempts
   */
  public final synchronized void connect(int retries, int retryCooldown) {
    // Only one connect thread exists at a time. A second call while one runs is ignored, even if
    // it passes other retry values.
    if (connectThread == null) {
      String.format("start connect thread (%s)", name);
      connectThread = new ConnectThread(this, retries, retryCooldown);
      connectThread.start();
    }
    else {
      String.format("start connect thread (%s) skipped - already running", name);
    }
  }

  /**
   * Stops the connect thread.
   */
  public final synchronized void disconnect() {
    if (connectThread != null) {
      // The reference is dropped right after the interrupt. isConnecting() then reports false, and
      // connect() can start a new thread before the old one has run finish().
      connectThread.interrupt();
      connectThread = null;
    }
  }

  /**
   * Called by a connect thread that ended unconnected. A thread that disconnect() has dropped
   * leaves the connection to the caller of disconnect(), which disposes it or connects again.
   */
  final synchronized void disposeIfCurrent() {
    if (connectThread == Thread.currentThread()) {
      dataSource.dispose();
    }
  }

  /**
   * Called by the connect thread from finish() to mark connecting as over.
   */
  final synchronized void clearThread() {
    if (connectThread == Thread.currentThread()) {
      connectThread = null;
    }
  }

}
