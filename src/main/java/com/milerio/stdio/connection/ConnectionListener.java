/*
 * Callbacks a connection makes when a peer opens or closes, or an error occurs.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.error.ConnectionException;

public interface ConnectionListener
{
  public void onOpen(Object arg);
  
  public void onConnectionError(ConnectionException e);
  
  public void onClose(Object arg);
}
