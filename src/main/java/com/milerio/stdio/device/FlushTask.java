package com.milerio.stdio.device;

import java.util.TimerTask;

/**
 * Helper class derived from the TimerTask scheduled by the {@link AssemblyManager} upon data reception
 * when no flush is pending. When the scheduled timeout expires, the task forces the
 * {@link AssemblyThread} assembler thread to flush the reception queue.
 * 
 */
final class FlushTask extends TimerTask {

  /** Owning object */
  final AssemblyManager owner;
  
  /**
   * Constructor
   * 
   * @param owner
   *          Owning instance
   */
  FlushTask(AssemblyManager owner) {
    super();
    this.owner = owner;
  }

  /**
   * Flush assembler.
   * <p><strong>Important</strong>: On this class, the flush action should not directly perform the assembler flush. 
   * The assembler must work in the thread that owns it. This is why we just hand to that thread the indication that
   * the flush should take place.</p>
   */
  @Override
  public final void run() {
    // Raise the flush flag and wake up the assembly thread
    synchronized (owner.flag) {
      // Runs in the Timer thread. The flag is set and notified under one lock, so the woken
      // assembly thread sees it set.
      owner.flag.setFlag(true);
      owner.flag.notify();
    }
    // Detach itself from the AssemblyManager
    owner.clearFlushTask();
  }
}
