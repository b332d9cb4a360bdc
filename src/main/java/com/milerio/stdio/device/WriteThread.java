/*
 * Drains the WriterManager queue on its own thread: each WriteRequest is written to the connection
 * and its length reported through onWritten. A write error is passed to onError and the loop goes
 * on. The shared WriteSignal state tells this thread whether to wait or drain at once.
 */
package com.milerio.stdio.device;

import com.milerio.stdio.LoopResult;
import com.milerio.stdio.LoopThread;
import com.milerio.stdio.error.ConnectionException;

final class WriteThread extends LoopThread {

  /** Owning object */
  final WriterManager owner;

  public WriteThread(WriterManager owner) {
    super(0);
    this.owner = owner;
    super.setName(owner.name + " (write)");
  }

  @Override
  protected final LoopResult step() throws InterruptedException {
    try {
      synchronized (owner.signal) {
        // IDLE means no write arrived since the last drain, so wait for write() to notify. PENDING
        // means one arrived meanwhile, so reset to IDLE and drain without waiting.
        if (owner.signal.state == WriteState.IDLE) {
          owner.signal.state = WriteState.WAITING;
          owner.signal.wait();
        }
        else {
          owner.signal.state = WriteState.IDLE;
        }
      }
      // Drains every queued request, including those added during the drain.
      while (owner.queue.size() > 0) {
        WriteRequest req = (WriteRequest) owner.queue.take();
        owner.dataSource.write(req.data, req.data.length, req.encoding);
        synchronized (owner.lock) {
          if (owner.listener != null) {
            owner.listener.onWritten(req.data.length);
          }
        }
      }
    }
    catch (ConnectionException e) {
      synchronized (owner.lock) {
        if (owner.listener != null) {
          owner.listener.onError(e);
        }
      }
    }
    // end of a cycle: let it repeat endlessly
    return LoopResult.CONTINUE;
  }

  @Override
  protected final void finish(LoopResult result) {
    String.format("data writer thread (%s) %s", owner.name, result);
    // Empty the send queue
    synchronized (owner) {
      // Clears the queue only if no writer thread is registered, so requests queued for a thread
      // started since then are kept.
      if (!owner.isWriting()) {
        owner.queue.clear();
      }
    }
    // Clear the write thread reference and mark the thread as inactive
    owner.clearWriteThread();
    // The listener is fetched, but has no end notification
    synchronized (owner.lock) {
      if (owner.listener != null) {
        WriterListener listener = owner.listener;
      }
    }
  }

}
