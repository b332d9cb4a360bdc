/*
 * Callback that receives an exception raised by an operation.
 */
package com.milerio.stdio.connection;

public interface ErrorListener 
{
    public void onError(Exception e);
}
