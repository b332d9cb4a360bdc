package com.milerio.stdio.device;

import com.milerio.stdio.LoopResult;
import com.milerio.stdio.LoopThread;
import com.milerio.stdio.error.ConnectionException;

/**
 * Implements the connect thread used to connect to the device.
 * 
 */
final class ConnectThread extends LoopThread {

  /** Owning object*/
  final Connector owner;
  
  /** Maximum number of connect attempts*/
  private int           maxAttempts;

  /** Current number of connect attempts*/
  private int           attempts;

  /**
   * Constructor
   * 
   * @param owner
   *          Owning instance
   * @param maxAttempts
   *          Maximum number of connect attempts
   * @param cooldown
   *          Wait time between two attempts
   */
  public ConnectThread(Connector owner, int maxAttempts, int cooldown) {
    super(cooldown);
    this.owner = owner;
    // The cooldown goes to LoopThread, which drives step() and finish().
    super.setName(owner.name + " (connect)");
    this.maxAttempts = maxAttempts;
    attempts = 0;
  }

  /**
   * One step within the connection loop of the ConnectThread. Returns if the step was
   * successful (DONE), failed (TERMINATED) or should be continued (CONTINUE).
   */
  @Override
  protected final LoopResult step() {
    ConnectionException error = null;
    LoopResult result = LoopResult.CONTINUE;

    try {
      // 1. attempt connecting
      attempts += 1;
      // attempts is raised before the callback, so the first onAttempt() reports 1.
      synchronized (owner.lock) {
        if (owner.listener != null) owner.listener.onAttempt(attempts);
      }
      // Runs outside the lock, so a start that blocks for the timeout does not block
      // clearListener().
      owner.dataSource.start(owner.timeout);
      synchronized (owner.lock) {
        if (owner.listener != null) owner.listener.onConnected();
      }
      // 2. connect initiation successful -> exit condition reached
      result = LoopResult.DONE;
    }
    catch (ConnectionException ex) {
      // 3. error while connecting -> postpone error until thread terminates
      error = ex;
    }

    // 4. handling the error
    if (error != null) {
      // fatal becomes true on the attempt that reaches maxAttempts. With maxAttempts 3 that is the
      // third failure, and with 0 or less every failure is fatal. The loop still only ends if the
      // listener returns true.
      boolean fatal = attempts >= maxAttempts;
      synchronized (owner.lock) {
        // Skip error handling if no listener is available
        if (owner.listener != null) {
          // Without a listener the result stays CONTINUE, and the thread tries again.
          if (owner.listener.onError(error, fatal)) {
            // 4.1 callback signals to exit the thread
            result = LoopResult.TERMINATED;
          }
        }
      }
    }

    return result;
  }

  /**
   * The connect step has terminated regularly (DONE) or otherwise.
   * Depending on the result the DataConnection will be kept or closed.
   */
  @Override
  protected final void finish(LoopResult result) {
    String.format("connect thread (%s) %s", owner.name, result);

    // Only DONE counts as connected. TERMINATED or any other result closes the connection below.
    boolean connected = result == LoopResult.DONE;

    // Close the connection when it has not been established, unless a disconnect has dropped
    // this thread, e.g. for a new connect that now uses the connection
    if (!connected) {
      owner.disposeIfCurrent();
    }

    // Clear the connect thread in order to remove the reference (synchronized inside)
    owner.clearThread();

    // Signal the ConnectThread has finished (whether connected or not)
    synchronized (owner.lock) {
      if (owner.listener != null) {
        owner.listener.onFinished(connected);
      }
    }
  }

}
