/*
 * Operations a data source offers to callers: start and stop its transport, read and write bytes,
 * report adapter state and readiness, and detach the listener.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.adapter.AdapterState;
import com.milerio.stdio.error.ConnectionException;

public interface DataConnection
{
  public int read(byte[] data, int size) throws ConnectionException;
  
  public void start(int limit) throws ConnectionException;

  public void write(byte[] data, int size, String charset) throws ConnectionException;

  public void stop() throws ConnectionException;

  public void dispose();
  
  public AdapterState getInfo();
  
  public void closeQuietly();

  public TypedConnection getState();
  
  public void clearListener();

  public boolean isReady();
}
