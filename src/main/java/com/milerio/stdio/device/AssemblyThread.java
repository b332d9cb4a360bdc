package com.milerio.stdio.device;

import com.milerio.stdio.LoopResult;
import com.milerio.stdio.LoopThread;

/**
 * Implements the assembler thread feeding data into the assembler and sending the messages to the owning object
 * according to the settings. It synchronizes with the {@link FlushTask FlushTask}, that requests a flush of
 * the assembler when the period given by the option <code>flushTimeout</code> expires.
 * 
 */
final class AssemblyThread extends LoopThread {

  /** Owning object */
  final AssemblyManager owner;
  
  /** Flag used for synchronization with the data reception and signalling data reception and flush requests. */
  FlushFlag               flag;

  /** Internal message assembler filling, tokenizing and sending the messages to the upper level. */
  private MessageAssembler assembler;

  /**
   * Constructor
   * 
   * @param owner
   *          Owning instance
   * @param flag
   *          Reference to the synchronization flag
   */
  public AssemblyThread(AssemblyManager owner, FlushFlag flag, int assemblyLength, String delimiter, boolean keepDelimiter) {
    super(0);
    this.owner = owner;
    super.setName(owner.name + " (assembly)");
    this.flag = flag;
    // The assembler is used only by this thread. FlushTask only raises the flag, so write() and
    // flush() never overlap.
    this.assembler = new MessageAssembler(owner, assemblyLength, delimiter, keepDelimiter);
  }

  /**
   * One step of the assembly loop: waits for new data or a flush request and feeds the queued data into the assembler.
   */
  @Override
  protected final LoopResult step() throws InterruptedException {
    int size;
    boolean isFlush;
    
    // Wait for new data or a flush request, then take the queue size and the flush request
    synchronized (flag) {
        // Waits only while nothing is queued and no flush is flagged, so a notify from feed() or
        // FlushTask that came before the wait is not lost. An interrupt from stop() throws out of
        // step().
        while (owner.buffer.size() == 0 && !flag.getFlag()) {
          flag.wait();
        }
        // size is read under the flag lock. Blocks queued after this point are handled in a later
        // step.
        size = owner.buffer.size();
        isFlush = flag.getFlag();
        flag.setFlag(false);
    }
    
    // Blocks are written before a flush, so the flush also sends data that arrived with it.
    for(int i = 0; i < size; i++)
    {
      byte[] buf = (byte[])owner.buffer.take();
      assembler.write(buf);
    }

    if (isFlush) {
      // Request to flush the queue (timer fired)
      assembler.flush();
      
      // Reschedule a new flush operation, if data is already arrived during flush
      if (owner.buffer.size() > 0) {
        // The data came after size was read. Forcing restarts the timeout, so this data is flushed
        // as well.
        owner.scheduleFlush(true);
      }
    }

    // end of loop step, continue with next step
    return LoopResult.CONTINUE;
  }

  /**
   * The assembler has terminated. Clears the queue and informs the listener of the end.
   */
  @Override
  protected final void finish(LoopResult result) {
    String.format("data assembly thread (%s) %s", owner.name, result);
    // Queued blocks not yet assembled are dropped, and the assembler's partial message is not
    // flushed.
    synchronized (owner) {
      if (!owner.isRunning()) {
        owner.buffer.clear();
      }
    }
    // Clear the assemblyThread reference in order to mark thread as inactive
    owner.clearAssemblyThread();
    // Inform listener about reached end
    synchronized (owner.lock) {
      if (owner.listener != null) {
        owner.listener.onAssemblyEnd();
      }
    }
  }
}
