package com.milerio.android.activity;

/**
 * A <code>TaskListener</code> is notified when a <code>Task</code> has started, is running or has finished.
 * <p>
 * Note that the information passed in the <code>error</code> parameter is not transformed in ANY way - if the task implements
 * or throws some special exception that has additional information on how the task terminated, you get access to those
 * by casting that object.
 */
public interface TaskListener {

    /**
     * Called to notify the specified task has started its procedure.
     * @param id
     *              identification of the type of the event
     * @param task
     *              <code>Task</code> object that initiates the task
     */
    void onTaskStarted(int id, Task task);


    /**
     * Called to notify the specified task is running.
     * @param id
     *              identification of the type of the event
     * @param task
     *              <code>Task</code> object that is running
     */
    void onTaskRunning(int id, Task task);


    /**
     * Called to notify the specified task has finished its procedure.
     * @param id
     *              identification of the type of the event
     * @param task
     *              <code>Task</code> object that has finished the task, or {@code null} for errors
     * @param error
     *              <code>Throwable</code> object which sometimes contain additional information; it may be {@code null}
     *              to inform that the <code>Task</code> has terminated normally
     */
    void onTaskFinished(int id, Task task, Throwable error);

}
