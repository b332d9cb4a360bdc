/*
 * Counts from the start value up to max in steps of one on the dialog's worker thread. Each value
 * is posted to the dialog's progressHandler as a what=1 message, with a 100 ms pause between
 * steps. enableConfirm posts what=2 with arg1=1 to turn the positive button on.
 */
package com.milerio.android.barcodekbd.activity;

import android.os.Message;

final class JammerCountingTask implements ProgressWorker {

    private JammerProgressDialog dialog;

    private int progress;
    private int maxProgress;
    private int delayMillis;

    JammerCountingTask(JammerProgressDialog dialog, int value, int max, byte marker) {
        this(dialog, value, max);
    }

    private JammerCountingTask(JammerProgressDialog dialog, int value, int max) {
        this.dialog = dialog;
        this.progress = value;
        this.maxProgress = max;
        this.delayMillis = 100;
    }

    // ************************ INSTANCE METHODS *****************************

    @Override
    public final void execute() {
        // The bound is inclusive: with value 0 and max 3, the task posts 0, 1, 2 and 3 but sleeps
        // only three times, about 300 ms, because no pause follows the last post.
        while (progress <= maxProgress) {
            // update the progress!
            this.dialog.progressHandler.sendMessage(Message.obtain(null, 1, this.progress, 0));

            if (progress < maxProgress) {
                try {
                    Thread.sleep(this.delayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            ++progress;
        }
    }

    @Override
    public final void enableConfirm() {
        this.dialog.progressHandler.sendMessage(Message.obtain(null, 2, 1, 0));
    }
}
