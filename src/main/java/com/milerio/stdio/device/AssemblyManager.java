package com.milerio.stdio.device;

import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.stdio.OverflowPolicy;
import com.milerio.stdio.PolicyQueue;

import java.util.Timer;

/**
 * The class {@link AssemblyManager AssemblyManager} implements the assembler subsystem, that
 * fragments the transmitted data in messages based on the {@link DataSettings settings}
 * required by the device type.
 * <p>The component uses the {@link DataListener DataListener} to signal
 * assembled messages and the end of the assembly back to the owner. These hooks are called in the context of the
 * assembly thread.</p>
 * <p>The following settings are respected for assembly and timeout:</p>
 * <ul>
 * <li><code>bufferSize</code>: Maximum number of bytes collected before forwarding the accumulated message (-1: 1 MB)</li>
 * <li><code>flushTimeout</code>: Time after data reception when the accumulated message is forwarded (-1: infinite)</li>
 * <li><code>delimiter</code>: Character sequence signaling the end of message. When empty the buffer size is the limit (null or empty: n.a.)</li>
 * </ul>
 * <p>The following settings have an impact on message creation:</p>
 * <ul>
 * <li><code>includeDelimiter</code>: Flag that includes the delimiter sequence in the forwarded message</li> 
 * </ul>
 * 
 * @see DataListener
 * 
 */
public final class AssemblyManager {

  /** Logger (external class) */
  static final Logger       log = LoggerFactory.getLogger("StdIO");

  /** Locking object for thread safe access to Listener */
  Object                    lock  = new Object();

  /** Name of device (for logging purposes) */
  String                    name;

  /** Maximum size of assembled messages.*/
  int                       bufferSize;

  /** Time until forwarding the collected messages */
  int                       flushTimeout;

  /** Delimiter string signaling the end of message */
  String                    delimiter;
  
  /** Flag to keep the delimiter string in the forwarded messages*/
  boolean                   keepDelimiter;

  /** Listener for assembled messages and device events (callbacks run in the AssemblyThread context) */
  DataListener              listener;

  /** Queue for data received from the device before they are assembled.*/
  PolicyQueue               buffer;
  
  /**
   * Assembly of the buffered data within the buffer. Handover to Listener as soon as delimiter matches or
   * assemblyLength is reached. Final forward upon FlushTask invocation (after timeout period expires)
   */
  private AssemblyThread    assemblyThread;

  /** Object used to handshake between data reception and assembling thread */
  FlushFlag                 flag;

  /** Timer used to schedule flushes (after the configured timeout)*/
  private Timer             timer;

  /** Timer task object used for scheduling flushes (after the configured timeout)*/
  private FlushTask         flushTask;

  /**
   * Constructor for the manager class.
   * 
   * @param listener
   *          Listener for assembled messages and device events
   * @param settings
   *          Device settings (containing the 
   *            buffer size, flush timeout, end message delimiter and delimiter inclusion flag)
   * @param name
   *          Name for logging messages and naming the assembly thread
   */
  public AssemblyManager(DataListener listener, DeviceSettings settings, String name) {
    super();
    // Null settings are rejected before any field is read from them.
    if (settings == null) {
      throw new IllegalArgumentException("No settings!");
    }
    // -1 disables the flush timer, because scheduleFlush() only acts on values >= 0. A timeout of
    // 0 schedules an immediate flush after each first block.
    this.flushTimeout = settings.isDataTimeoutEnabled() ? settings.getDataTimeout() : -1;
    // -1 makes MessageAssembler use a 1 MB buffer.
    this.bufferSize = settings.isDataSizeEnabled() ? settings.getDataSize() : -1;
    // null means no delimiter, and messages are then cut only at the buffer size.
    this.delimiter = settings.isDelimiterEnabled() ? settings.getDataDelimiter() : null;
    this.keepDelimiter = settings.isIncludeDelimiter();
    // Holds raw blocks from feed() until the assembly thread takes them.
    this.buffer = new PolicyQueue(OverflowPolicy.GROW, 0);
    this.assemblyThread = null;
    this.name = name;
    this.flag = null;
    this.timer = null;
    this.flushTask = null;
    this.listener = listener;
  }

  /**
  * Clears the listener.<br>
  * <br>
  * Prevents the invocation of further events on an owner that is no longer used.
  */
  public final void clearListener() {
    // Same lock as the callbacks in MessageAssembler and AssemblyThread, so no call is in progress
    // once this returns.
    synchronized (lock) {
      listener = null;
    }
  }

  /**
   * Returns if the assembly is currently active or not.
   * 
   * @return Assembly state
   */
  public final boolean isRunning() {
    synchronized (this) {
      return assemblyThread != null;
    }
  }

  /**
   * Starts assembling the data.<br>
   * <br>
   * This will create the assembly thread and the timer used for flushing.
   * <p>The assembly thread will call onData() for every assembled message and onAssemblyEnd() when it has finished.</p>
   * <p>If the assembly thread is already started no action will be taken.</p>
   */
  public final synchronized void start() {
    if (assemblyThread == null) {
      String.format("start data assembly thread (%s)", name);
      // The flag must exist before the thread, which waits on it. The timer is created afterwards,
      // and scheduleFlush() does nothing while timer is null.
      flag = new FlushFlag(this);
      assemblyThread = new AssemblyThread(this, flag, bufferSize, delimiter, keepDelimiter);
      assemblyThread.start();
      timer = new Timer();
    }
    else {
      String.format("start data assembly thread (%s) skipped - already running", name);
    }
  }

  /**
   * Stops the flush timer and the assembly thread.
   */
  public final synchronized void stop() {
    if (assemblyThread != null) {
      // A cancelled Timer cannot schedule again, so start() always creates a new one.
      timer.cancel();
      timer = null;
      cancelFlush();
      // The interrupt ends flag.wait() in the assembly thread with an InterruptedException.
      assemblyThread.interrupt();
      assemblyThread = null;
    }
  }

  final synchronized void clearAssemblyThread() {
    if (assemblyThread == Thread.currentThread()) {
      assemblyThread = null;
    }
  }

  /**
   * Needs start() first, because flag is null until then. The block is queued before the notify,
   * so the woken thread counts it in buffer.size().
   */
  public final synchronized void feed(byte[] buf) throws InterruptedException {
    // Push data to the processing queue
    this.buffer.put(buf);
    // Wake up assembly thread
    synchronized (flag) {
      flag.notify();
    }
    // Not forced, so a pending flush keeps its deadline. With flushTimeout 500 and blocks at 0 ms
    // and 300 ms, the flush fires at 500 ms.
    scheduleFlush(false);
  }

  private boolean hasFlushTask() {
    // Reentrant: scheduleFlush() calls this while already holding the same monitor.
    synchronized (this) {
      return flushTask != null;
    }
  }

  /**
   * Called by FlushTask after it fires, so the next fed block schedules a new one.
   */
  final synchronized void clearFlushTask() {
    flushTask = null;
  }

  // Starts timer task for flushing the input buffer (replaces a pending one only if forced)
  synchronized void scheduleFlush(boolean force) {
    // force is set only by the assembly thread, when data arrived while it was flushing.
    if (flushTimeout >= 0 && timer != null) {
      boolean hadTask = hasFlushTask();
      if (!hadTask || force) {
        if (hadTask) {
          cancelFlush();
        }
        flushTask = new FlushTask(this);
        // The delay is in milliseconds. The check above keeps it non-negative, as Timer.schedule
        // requires.
        timer.schedule(flushTask, flushTimeout);
      }
    }
  }

  // Stops the pending FlushTask.
  private synchronized void cancelFlush() {
    if (flushTask != null) {
      flushTask.cancel();
      flushTask = null;
    }
  }

}
