package com.milerio.stdio.connection;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.channels.SelectionKey;
import java.util.concurrent.ArrayBlockingQueue;

import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import com.milerio.stdio.util.SslContexts;

public final class WebSocketServerEndpoint extends WebSocketServer
{
  private ArrayBlockingQueue incoming;
  private WebSocket connection;
  private InetSocketAddress address;
  private ServerEventHandler listener;
  
  public WebSocketServerEndpoint(ServerEventHandler listener, int port, SslSettings sslSettings)
  {
    super(new InetSocketAddress(port));
    this.incoming = new ArrayBlockingQueue(1024);
    this.connection = null;
    this.address = null;
    this.listener = listener;
    // As for the TCP server socket, so that a restart binds the port again while closed
    // connections linger.
    setReuseAddr(true);
    
    if (sslSettings.isSslEnabled()) {
      SSLContext context = null;
      if (!sslSettings.isKeystoreEnabled()) {
        context = SslContexts.createSslContext("TLS");
      } 
      else {
        context = SslContexts.createSslContextWithKeys("TLS", SslContexts.loadKeyStore(sslSettings.createConfig()), sslSettings.getKeyPassword());
      }
      setWebSocketFactory(new DefaultSSLWebSocketServerFactory(context));
    }
  }
  
  public final boolean isConnected()
  {
    return this.connection != null;
  }
  
  public final InetSocketAddress getAddress()
  {
    return this.address;
  }
  
  public final ArrayBlockingQueue getIncoming()
  {
    return this.incoming;
  }
  
  public final void send(byte[] data)
  {
    WebSocket conn = this.connection;
    if (conn != null) {
      conn.send(data);
    }
    else {
      throw new WebsocketNotConnectedException();
    }
  }
  
  public final void disconnect()
  {
    WebSocket conn = this.connection;
    if (conn != null) {
      conn.close(1001);
      this.connection = null;
    }
  }
  
  @Override
  protected final boolean onConnect(SelectionKey key)
  {
    return this.connection == null;
  }
  
  @Override
  public final void onOpen(WebSocket conn, ClientHandshake handshake)
  {
    this.connection = conn;
    this.address = conn.getRemoteSocketAddress();
    this.listener.onOpen(this.address);
  }
  
  @Override
  public final void onClose(WebSocket conn, int code, String reason, boolean remote)
  {
    if (remote) {
      this.listener.onClose(this.address);
    }
    this.connection = null;
    this.address = null;
    this.incoming.add("\u0004");
  }
  
  @Override
  public final void onMessage(WebSocket conn, String data)
  {
    try {
      this.incoming.put(data);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
  
  @Override
  public final void onMessage(WebSocket conn, ByteBuffer data)
  {
    onMessage(conn, Charset.defaultCharset().decode(data).toString());
  }
  
  @Override
  public final void onStart() {}
  
  @Override
  public final void onError(WebSocket conn, Exception e)
  {
    this.listener.onError(e);
  }
}
