/*
 * Maps each DataSourceType to its settings class and its connection class. Callers create fresh
 * settings by type and then a matching connection from those settings. The two switches must stay
 * in step with each other and with the enum, since createConnection casts the settings to the
 * class that createSettings would build for the same type.
 */
package com.milerio.stdio.connection;

public final class DataSourceFactory
{
  public static final DataConnection createConnection(DataSourceSettings settings, ConnectionListener consumer)
  {
    // A null settings fails here with an explicit message.
    if (settings == null) {
      throw new NullPointerException("No data source settings!");
    }
    
    DataConnection connection = null;
    
    // Each cast assumes getType matches the settings class; a mismatch throws ClassCastException.
    switch (settings.getType()) {
      case BLUETOOTH_CLIENT:
        // Only the server types and the WebSocket client receive the listener; the other clients
        // are built without one.
        connection = new BluetoothClientStream((BluetoothClientSettings) settings);
        break;
        
      case BLUETOOTH_SERVER:
        connection = new BluetoothServerConnection((BluetoothServerSettings) settings, consumer);
        break;
      
      case HTTP_CLIENT:
        connection = new HttpClientTransport((HttpClientSettings) settings);
        break;
        
      case TCP_CLIENT:
        connection = new TcpClientStream((TcpClientConfig) settings);
        break;
        
      case TCP_SERVER:
        connection = new TcpServerStream((TcpServerConfig) settings, consumer);
        break;
        
      case UDP_CLIENT:
        connection = new UdpClientStream((UdpClientConfig) settings);
        break;
        
      case UDP_SERVER:
        connection = new UdpServerStream((UdpServerConfig) settings, consumer);
        break;
        
      case WEBSOCKET_CLIENT:
        connection = new WebSocketClientStream((WebSocketClientSettings) settings, consumer);
        break;
        
      case WEBSOCKET_SERVER:
        connection = new WebSocketServerConnection((WebSocketServerSettings) settings, consumer);
        break;
        
      default:
        // Not reached for the nine current constants; it catches a constant added to the enum
        // without a case here.
        throw new EnumConstantNotPresentException(DataSourceType.class, "Unknown data source type!");
    }
    
    return connection;
  }
  
  public static final DataSourceSettings createSettings(DataSourceType type)
  {
    DataSourceSettings settings = null;
    
    // A null type throws NullPointerException from the switch itself.
    switch (type) {
      case BLUETOOTH_CLIENT:
        settings = new BluetoothClientSettings();
        break;
        
      case BLUETOOTH_SERVER:
        settings = new BluetoothServerSettings();
        break;
      
      case HTTP_CLIENT:
        settings = new HttpClientSettings();
        break;
        
      case TCP_CLIENT:
        settings = new TcpClientConfig();
        break;
        
      case TCP_SERVER:
        settings = new TcpServerConfig();
        break;
        
      case UDP_CLIENT:
        settings = new UdpClientConfig();
        break;
        
      case UDP_SERVER:
        settings = new UdpServerConfig();
        break;
        
      case WEBSOCKET_CLIENT:
        settings = new WebSocketClientSettings();
        break;
        
      case WEBSOCKET_SERVER:
        settings = new WebSocketServerSettings();
        break;   
        
      default:
        throw new EnumConstantNotPresentException(DataSourceType.class, "Unknown data source type!");
    }
    
    return settings;
  }
}
