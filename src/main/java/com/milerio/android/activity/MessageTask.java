package com.milerio.android.activity;

/**
 * Task that can also supply a user message; WelcomeActivity casts finished tasks with id 100 to
 * this type.
 */
public abstract class MessageTask implements Task {


    /**
     * When the task ends with no error, you may optionally provide a message
     * to be displayed to the user.
     *
     * @return a message to display to the user or <code>null</code>
     */
    public abstract String getMessage();

}
