package com.milerio.android.activity;

/**
 * Runnable that executes a {@code Task} and keeps its result.
 */
final class TaskRunner implements Runnable {

    final TaskProgressTracker owner;

    /**
     * Read by TaskProgressTracker; job is cleared there after its result is dispatched.
     */
    Task job;
    int progress;
    Throwable error;

    /**
     * The thread owning this <code>TaskRunner</code>.
     * This reference is set to <code>null</code> when <code>run()</code> returns.
     */
    private Thread thread;

    TaskRunner(TaskProgressTracker owner) {
        super();
        this.owner = owner;
    }

    /**
     * Return <code>true</code> when there is a task still running.
     */
    public final boolean isRunning() {
        // Also false before any thread has started.
        return thread!=null;
    }


    /**
     * error is reset, the job runs, and thread is cleared before dispatchResult, so the tracker
     * sees the task as no longer running.
     */
    @Override
    public final void run() {

        // States
        error = null;

        // Execute the job which may be terminated by either by a normal STOP or by an exception
        try {
            job.run();
        }
        catch (Throwable t) {
            // Catching Throwable ensures every failure is recorded and dispatched, not lost with
            // the thread.
            error = t;
        }

        // Dismiss the thread
        thread = null;

        // Dispatch the result if a listener is attached
        owner.dispatchResult();
    }
}
