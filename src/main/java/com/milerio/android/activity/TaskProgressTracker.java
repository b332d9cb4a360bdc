package com.milerio.android.activity;

/**
 * This singleton class provides an utility class to track the progress of a <code>Task</code> and
 * register one <code>TaskListener</code> for the event dispatching.
 * <p>
 * Such a listener can be attached and detached on the fly at any stage of a <code>Task</code> execution
 * which may or may not have already been started.
 * <p>
 * The <code>TaskProgressTracker</code> can dispatch three types of event:
 * <ol>
 * <li>when the <code>Task</code> object is started</li>
 * <li>when the <code>Task</code> object is running</li>
 * <li>when the <code>Task</code> object ends either in error or not</li>
 * </ol>
 * <p>
 * The <code>TaskProgressTracker</code> uses a {@link TaskMessageHandler} to ensure that events are dispatched in
 * the thread of that handler.
 */
public final class TaskProgressTracker {

    /**
     * Class that manages the thread and the running {@code Task}.
     */
    private TaskRunner task;

    /**
     * The event dispatcher of this TaskProgressTracker.
     */
    private static TaskMessageHandler notifier = new TaskMessageHandler();

    /*
     * Construct a blank instance of a tracker.
     */
    private TaskProgressTracker () {
        // One runner per tracker holds the job, its id ("progress") and any error.
        task = new TaskRunner(this);
    }


    /**
     * Created on the first getInstance call and kept afterwards.
     */
    private static TaskProgressTracker instance = null;


    public static TaskProgressTracker getInstance() {
        if (instance == null) {
            instance = new TaskProgressTracker();
        }
        return instance;
    }


    /**
     * Add the given listener to receive events.<p>
     * @param listener {@code TaskListener} that will receive task events
     */
    public final void addListener(TaskListener listener) {

        // Update the listener of the notifier, that will start dispatching the events as soon as the first
        // message is queued
        notifier.setListener(listener);

        // Reference the latest task state
        Task job = task.job;

        // When the Task is running, notify it as such in the newly attached listener
        if (task.isRunning()) {
            // A running task is reported with task.progress as the event id.
            notifier.onTaskRunning(task.progress, job);
        }

        // Otherwise dispatch the result if already available
        else {
            // Delivers a finished result not yet consumed; does nothing if none is pending.
            dispatchResult();
        }
    }


    /**
     * Remove any listener from the notifier.
     */
    public static void removeListener() {
        // Static, and clears only the listener; messages already queued are dropped when handled.
        notifier.setListener(null);
    }

    /**
     * Dispatch the final result to the notifier but only when present (i.e. non-null) and when the notifier has a listener.
     * <p>
     * Ensure also that the final result is dispatched once.
     */
    final void dispatchResult() {

        if (notifier.hasListener() && task.job != null) {
            notifier.onTaskFinished(task.progress, task.job, task.error);
            // Clearing job makes the result deliver once; without a listener, job is kept until
            // the next addListener.
            task.job = null;
        }
    }

}
