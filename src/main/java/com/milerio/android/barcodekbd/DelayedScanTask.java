/*
 * Runnable that DataInputSender.dispatchDelayed posts to retry handling scan data while no editor
 * is active, with one fewer retry on each run.
 */
package com.milerio.android.barcodekbd;

import com.milerio.android.barcodekbd.scandata.ScanDataSource;

final class DelayedScanTask implements Runnable {
    final DataInputSender sender;
    final ScanDataSource scanData;
    final int retryCounter;
    final int retryTime;
    
    DelayedScanTask(final DataInputSender sender, final ScanDataSource scanData, final int retryCounter, final int retryTime) {
        this.sender = sender;
        this.scanData = scanData;
        this.retryCounter = retryCounter;
        this.retryTime = retryTime;
    }    

    /**
     * {@inheritDoc}
     * @see Runnable#run()
     */
    @Override
    public final void run() {
        // With handleScan's defaults of 20 retries at 50 ms, processScan runs after at most about
        // one second of waiting.
        this.sender.dispatchDelayed(this.scanData, this.retryCounter - 1, this.retryTime);
    }
}
