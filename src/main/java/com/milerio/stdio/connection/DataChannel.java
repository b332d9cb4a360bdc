/*
 * One byte stream within a connection: opened against a transport-specific target, then read and
 * written by length, with describe giving a text for the peer.
 */
package com.milerio.stdio.connection;

import java.io.IOException;

import com.milerio.comm.TransportException;

public interface DataChannel 
{
  public void reset();
  
  public boolean isOpen();
  
  public void open(Object target) throws TransportException, IOException;

  public void close();
  
  public int read(byte[] buffer, int length) throws IOException, InterruptedException;

  public void write(byte[] buffer, int length) throws IOException;

  public String describe();
}
