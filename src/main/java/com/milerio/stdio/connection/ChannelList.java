/*
 * Ordered list of data channels; add returns the new index, and getFirst returns null when the
 * list is empty.
 */
package com.milerio.stdio.connection;

import java.util.ArrayList;

public final class ChannelList
{
  private ArrayList channels = new ArrayList();
  
  public final int add(DataChannel channel)
  {
    return channels.add(channel) ? (channels.size() - 1) : -1;  
  }
  
  public final DataChannel getFirst()
  {
    return (channels.size() > 0) ? (DataChannel) this.channels.get(0) : null;
  }
}
