/*
 * Callbacks a server endpoint makes when a peer opens or closes, or an error occurs.
 */
package com.milerio.stdio.connection;

public interface ServerEventHandler
{
  public void onOpen(Object arg);
  
  public void onClose(Object arg);
  
  public void onError(Exception arg);
}
