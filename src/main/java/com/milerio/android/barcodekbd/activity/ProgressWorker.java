/*
 * A background job run by ProgressTaskDialog; its handlers call enableConfirm afterwards.
 */
package com.milerio.android.barcodekbd.activity;

public interface ProgressWorker {

    public void execute();

    public void enableConfirm();
}
