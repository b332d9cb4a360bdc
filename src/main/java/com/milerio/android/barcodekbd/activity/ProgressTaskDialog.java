/*
 * A progress dialog that runs its ProgressWorker on a new thread each time it is shown. run
 * catches any Exception and sends one message to the Handler from createHandler, with that
 * exception or null as obj. The attached flag lets the handler skip UI work once the window is
 * gone. worker must be set before show().
 */
package com.milerio.android.barcodekbd.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

public class ProgressTaskDialog extends ProgressDialog implements Runnable {

    protected static Logger logger = LoggerFactory.getLogger("TEC-IT ProgressTask");
    private Handler handler;

    protected ProgressWorker worker;
    private boolean attached;

    public ProgressTaskDialog(Context context) {
        super(context);
        // A subclass's createHandler override runs here, before that subclass's own fields are
        // initialized.
        this.handler = createHandler();
        this.worker = null;
        this.attached = false;
    }

    // ************************ INSTANCE METHODS *****************************
    @Override
    public void show() {
        super.show();
        new Thread(this).start();
    }

    @Override
    public void onAttachedToWindow() {
        setAttached(true);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        setAttached(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        Exception e;
        try {
            this.worker.execute();
            e = null;
        } catch (Exception ex) {
            e = ex;
        }
        // report the result, or the error, to the handler
        if (this.handler != null) {
            Message message = this.handler.obtainMessage();
            message.obj = e;
            message.sendToTarget();
        }
    }

    protected final ProgressWorker getWorker() {
        return worker;
    }

    public final synchronized boolean isAttached() {
        return this.attached;
    }

    private synchronized void setAttached(boolean attached) {
        Object[] arrayOfObject1 = new Object[1];
        arrayOfObject1[0] = Boolean.valueOf(attached);
        this.attached = attached;
    }

    /**
     * Creates the Handler that receives the result of the worker. Subclasses may override it.
     */
    protected Handler createHandler() {
        return new ProgressTaskHandler(this);
    }
}
