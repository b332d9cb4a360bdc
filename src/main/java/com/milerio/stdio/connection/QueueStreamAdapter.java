package com.milerio.stdio.connection;

import java.util.Arrays;

final class QueueStreamAdapter implements DataChannel
{
  final WebSocketServerConnection owner;
  private byte[] pending;
  
  public QueueStreamAdapter(WebSocketServerConnection owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void reset() {}

  @Override
  public final void open(Object st) {}
  
  @Override
  public final int read(byte[] buffer, int length) throws InterruptedException
  {
    int count;
    byte[] bytes = pending;
    pending = null;
    String item = (bytes != null) ? null : (String) owner.server.getIncoming().take(); // blocks
    if (bytes != null || !item.equals("\u0004")) {
      if (bytes == null) bytes = item.getBytes();
      count = bytes.length;
      if (count <= length) {
        System.arraycopy(bytes, 0, buffer, 0, count);
      } 
      else {
        System.arraycopy(bytes, 0, buffer, 0, length);
        pending = Arrays.copyOfRange(bytes, length, count);
        count = length;
      }
    }
    else {
      count = -1;
    }
    return count;
  }

  @Override
  public final void write(byte[] buffer, int length)
  {
    byte[] bytes = Arrays.copyOfRange(buffer, 0, length + 0);
    owner.server.send(bytes);
  }

  @Override
  public final void close()
  {
    owner.server.disconnect();
  }

  @Override
  public final boolean isOpen()
  {
    try {
      return owner.server.isConnected();
    }
    catch (Exception e) {
      return false;
    }
  }

  @Override
  public final String describe()
  {
    return ((owner.server == null) || (owner.server.getAddress() == null)) ? null : owner.server.getAddress().toString();
  }
}
