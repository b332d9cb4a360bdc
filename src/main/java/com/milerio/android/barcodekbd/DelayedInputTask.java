/*
 * Runnable that DataInputSender.sendDataDelayed posts to retry sending a key sequence until an
 * editor is active; each run calls back with one fewer retry, so the retrying ends at zero.
 */
package com.milerio.android.barcodekbd;

import com.milerio.android.barcodekbd.keys.KeySequence;

final class DelayedInputTask implements Runnable {
    final DataInputSender sender;
    final KeySequence rawData;
    /**
     * Passed on as sendDataDelayed's asKey argument, so it picks key events over committed text.
     */
    final boolean autoSubmit;
    final int retryCounter;
    final int retryTime;
    
    DelayedInputTask(final DataInputSender sender, final KeySequence rawData, final boolean autoSubmit, final int retryCounter, final int retryTime) {
        this.sender = sender;
        this.rawData = rawData;
        this.autoSubmit = autoSubmit;
        this.retryCounter = retryCounter;
        this.retryTime = retryTime;
    }    

    /**
     * {@inheritDoc}
     * @see Runnable#run()
     */
    @Override
    public final void run() {
        // With sendDataToInput's defaults of 20 retries at 50 ms, the data is committed after
        // about one second even if no editor becomes active.
        this.sender.sendDataDelayed(this.rawData, this.autoSubmit, this.retryCounter - 1, this.retryTime);
    }
}
