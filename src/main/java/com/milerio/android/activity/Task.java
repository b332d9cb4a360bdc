package com.milerio.android.activity;

/**
 * A <code>Task</code> is a routine whose progress can be reported to a <code>TaskListener</code>.
 */

public interface Task extends Runnable {}
