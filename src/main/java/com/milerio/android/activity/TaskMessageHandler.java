package com.milerio.android.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message handler is used to ensure that events are dispatched on the thread of this handler.
 */
public final class TaskMessageHandler extends Handler implements TaskListener {

    /**
     * The unique listener for this <code>TaskMessageHandler</code>.
     */
    private TaskListener listener = null;


    /**
     * Handler() binds to the Looper of the constructing thread and throws if that thread has none;
     * all events are dispatched there.
     */
    public TaskMessageHandler() {
        super();
    }


    /**
     *  Check whether a listener is registered
     * @return {@code true} if a listener is registered
     */
    public final boolean hasListener() {
        return listener!=null;
    }


    /**
     * Assigns the sole listener for this {@code TaskMessageHandler}.
     * Use <code>null</code> to release the current listener if any.
     */
    public final void setListener(TaskListener listener) {
        this.listener = listener;
    }


    @Override
    public final void onTaskStarted (int id, Task task) {
        // what codes are 0 started, 1 running and 2 finished; arg1 carries the id.
        super.obtainMessage(0, id, 0, task).sendToTarget();
    }


    @Override
    public final void onTaskRunning (int id, Task task) {
        super.obtainMessage(1, id, 0, task).sendToTarget();
    }

    @Override
    public final void onTaskFinished (int id, Task task, Throwable t) {
        // obj holds only one object, so an error replaces the task and the listener receives a
        // null task.
        super.obtainMessage(2, id, 0, t!=null ? t : task).sendToTarget();
    }


    @Override
    public final void handleMessage(Message msg) {
        // The listener is read once so a concurrent setListener(null) cannot change it
        // mid-dispatch; messages handled while no listener is set are dropped.
        TaskListener cb = listener;
        if (cb!=null) {
            switch (msg.what) {
                case 0: cb.onTaskStarted(msg.arg1, (Task) msg.obj); break;
                case 1: cb.onTaskRunning(msg.arg1, (Task) msg.obj); break;
                case 2:
                    // The message carries either the finished task or the error
                    if (msg.obj instanceof Task) {
                        cb.onTaskFinished(msg.arg1, (Task) msg.obj, null);
                    } else {
                        cb.onTaskFinished(msg.arg1, null, (Throwable) msg.obj);
                    }
                    break;
            }
        }
    }

}
