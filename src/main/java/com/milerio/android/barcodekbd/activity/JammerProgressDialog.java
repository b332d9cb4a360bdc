/*
 * A non-cancelable horizontal progress dialog that runs a JammerCountingTask from value to max
 * when shown. The task reports progress through progressHandler, and the base class's completion
 * message goes to a JammerProgressHandler. That handler reports any error and then enables the
 * positive button, which show() disables, so confirming is possible only after counting ends.
 */
package com.milerio.android.barcodekbd.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Button;

public final class JammerProgressDialog extends ProgressTaskDialog {

    final JammerMessageHandler progressHandler;
    /**
     * Mirrors the shown progress and is read and written under the dialog's lock.
     */
    private int progressValue;

    public JammerProgressDialog(final Context context, final int value, final int max) {
        super(context);

        // Created here, so its messages are handled on the looper of the thread that constructs
        // the dialog.
        this.progressHandler = new JammerMessageHandler(this, (byte) 0);
        this.worker = new JammerCountingTask(this, value, max, (byte) 0);
        this.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.setIndeterminate(false);
        this.setMax(max);
        this.setProgress(value);
        // Null formats hide the number and percent text beside the bar.
        this.setProgressNumberFormat(null);
        this.setProgressPercentFormat(null);
        this.setCancelable(false);
    }

    // ************************ INSTANCE METHODS *****************************

    @Override
    public final synchronized int getProgress() {
        return this.progressValue;
    }

    @Override
    public final synchronized void setProgress(int value) {
        super.setProgress(value);
        this.progressValue = value;
    }

    @Override
    public final void show() {
        super.show();
        // Disabled after super.show(), because the button only exists once the dialog has been
        // shown.
        this.setConfirmEnabled(false);
    }

    final void setConfirmEnabled(boolean value) {
        Button b = getButton(DialogInterface.BUTTON_POSITIVE);
        if (b != null) {
            b.setEnabled(value);
        }
    }

    @Override
    protected final Handler createHandler() {
        return new JammerProgressHandler(this);
    }
}
