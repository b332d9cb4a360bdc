/*
 * Keeps the channel list and an optional listener for each connection type, and passes open, close
 * and error events to that listener under one lock. Subclasses add their channels in their
 * constructors and call the notify methods.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.error.ConnectionException;

public abstract class AbstractConnection implements DataConnection, TypedConnection
{
	/**
	 * Guards listener so clearListener cannot run in the middle of a notification.
	 */
	private Object lock = new Object();
	private ConnectionListener listener;
	
	protected ChannelList channels;
	
  protected AbstractConnection()
  {
    channels = new ChannelList();
    listener = null;
  }
  
  protected AbstractConnection(ConnectionListener consumer)
	{
	  channels = new ChannelList();
    listener = consumer;
	}
	
	@Override
	public final void dispose()
  {
		// Errors from stop are dropped, so callers of dispose get no sign that shutdown failed.
		try {
			stop();
    }
		catch (ConnectionException e) {}
	}
	
	@Override
	public final void clearListener()
  {
    synchronized (lock) {
      listener = null;
    }
	}
	
	@Override
	public final TypedConnection getState() {
	  return this;
	}
	
  @Override
  public final boolean isReady()
  {
    // Client types always report false here, whatever the state of their channel.
    return isServer() && channels.getFirst().isOpen();
  }
  
  @Override
  public final boolean isServer()
  {
    return getType().isServer();
  }
	
  protected final void notifyOpen(Object data)
  {
    synchronized (lock) {
      if (listener != null) {
        listener.onOpen(data);
      }
    }
  }

  protected final void notifyClose(Object data)
  {
    synchronized (lock) {
      if (listener != null) {
        listener.onClose(data);
      }
    }
  }
  
  protected final void notifyError(ConnectionException e)
  {
    synchronized (lock) {
      if (listener != null) {
        // The listener gets a new ConnectionException built from the given one, not the caller's
        // instance.
        listener.onConnectionError(new ConnectionException(e));
      }
    }
  }
}
