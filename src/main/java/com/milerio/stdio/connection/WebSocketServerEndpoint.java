package com.milerio.stdio.connection;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;

import javax.net.ssl.SSLContext;

import org.a.e_2;

import com.milerio.stdio.util.SslContexts;

public final class WebSocketServerEndpoint extends org.a.h.c
{
  private ArrayBlockingQueue incoming;
  private e_2 connection;
  private InetSocketAddress address;
  private ServerEventHandler listener;
  
  public WebSocketServerEndpoint(ServerEventHandler listener, int port, SslSettings sslSettings)
  {
    super(new InetSocketAddress(port));
    this.incoming = new ArrayBlockingQueue(1024);
    this.connection = null;
    this.address = null;
    this.listener = listener;
    
    if (sslSettings.isSslEnabled()) {
      SSLContext context = null;
      if (!sslSettings.isKeystoreEnabled()) {
        context = SslContexts.createSslContext("TLS");
      } 
      else {
        context = SslContexts.createSslContextWithKeys("TLS", SslContexts.loadKeyStore(sslSettings.createConfig()), sslSettings.getKeyPassword());
      }
      a(new org.a.h.a_2(context));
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
    e_2 conn = this.connection;
    if (conn != null) {
      conn.a(data);
    }
    else {
      throw new org.a.c.h();
    }
  }
  
  public final void disconnect()
  {
    e_2 conn = this.connection;
    if (conn != null) {
      conn.a(1001);
      this.connection = null;
    }
  }
  
  @Override
  protected final boolean e()
  {
    return this.connection == null;
  }
  
  @Override
  public final void a(e_2 conn)
  {
    this.connection = conn;
    this.address = conn.c();
    this.listener.onOpen(this.address);
  }
  
  @Override
  public final void a(boolean remote)
  {
    if (remote) {
      this.listener.onClose(this.address);
    }
    this.connection = null;
    this.address = null;
    this.incoming.add("\u0004");
  }
  
  @Override
  public final void a(String data)
  {
    this.incoming.add(data);
  }
  
  @Override
  public final void a(Exception e)
  {
    this.listener.onError(e);
  }
}
