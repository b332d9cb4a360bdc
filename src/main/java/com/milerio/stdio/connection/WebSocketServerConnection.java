/*
 * Runs a WebSocket server endpoint and exposes its single client as a byte stream through one
 * queue-backed channel. The endpoint calls back onOpen, onClose and onError, which are passed on
 * to the listener. read takes messages the endpoint has queued, and write sends through the
 * endpoint. start must come before write, and a failed start leaves no endpoint, so start can be
 * tried again.
 */
package com.milerio.stdio.connection;

import java.nio.channels.NotYetConnectedException;

import com.milerio.stdio.error.ConnectionException;
import com.milerio.stdio.error.NoClientNetworkException;
import com.milerio.stdio.error.NotConnectedException;

public final class WebSocketServerConnection extends AbstractStreamChannel implements ServerEventHandler
{
  public static final DataSourceType TYPE =
    DataSourceType.WEBSOCKET_SERVER;
  
  private WebSocketServerSettings settings;
  
  /**
   * Package-visible so the queue channel can reach the endpoint's queue and connection; it is null
   * before start and after stop.
   */
  WebSocketServerEndpoint server;
  
  public WebSocketServerConnection(WebSocketServerSettings settings, ConnectionListener consumer)
  {
    super(consumer);
    this.settings = settings;
    this.server = null;
    this.channels.add(new QueueStreamAdapter(this));
  }
  
  @Override
  public final DataSourceType getType()
  {
    return TYPE;
  }
  
  @Override
  public final void start(int bytesExpected) throws ConnectionException
  {
    if (server == null) {      
      ConnectionException error = null;

      try {
        server = new WebSocketServerEndpoint(this, settings.getPort(), settings.getSsl());
        server.start();
      }
      catch (Exception e) {
        error = new ConnectionException(e);
      }
      
      // Clearing server lets a later start try again with a new endpoint.
      if (error != null) {
        server = null;
        throw error;
      }
    }
  }
  
  @Override
  public final void stop() throws ConnectionException
  { 
    try {
      if (server != null) {
        server.stop();
        server = null;
      }
    }
    catch (Exception e) {
      throw new ConnectionException(e);
    }
  }
  
  @Override
  public final int read(byte[] buffer, int length) throws ConnectionException
  {  
    try {
      // Blocks until the endpoint queues a message or its close marker. A message longer than
      // length is returned over several calls, and the marker gives -1.
      return (channels.getFirst()).read(buffer, length); 
    }
    catch (InterruptedException e) {
      // Kept for the read thread, which stops on it; the endpoint may be gone after stop().
      Thread.currentThread().interrupt();
      throw new ConnectionException(e);
    }
    catch (Exception e) {
      throw new ConnectionException(e);
    }
  }
  
  @Override
  public final void write(byte[] buffer, int length, String charset) throws ConnectionException
  {  
    if (server == null) {
      throw new NotConnectedException();
    }
    
    if (!isReady()) {
      throw new NoClientNetworkException();
    }
    
    try {      
      (channels.getFirst()).write(buffer, length);
    }
    catch (org.java_websocket.exceptions.WebsocketNotConnectedException e) {
      throw new NotConnectedException(e);
    }
    catch (NotYetConnectedException e) {
      throw new NotConnectedException(e);
    }
    catch (IllegalArgumentException e) {
      throw new ConnectionException(e);
    }
    catch (Exception e) {
      throw new ConnectionException(e);
    }
  }
  
  @Override
  public final void onOpen(Object state)
  {
    notifyOpen(state);
  }
  
  @Override
  public final void onClose(Object state)
  {
    notifyClose(state);
  }
  
  @Override
  public final void onError(Exception e)
  {
    notifyError(new ConnectionException(e));
  }
  
  @Override
  public final void closeQuietly()
  {
    try {
      stop();
    }
    catch (ConnectionException e) {}
  }
}
