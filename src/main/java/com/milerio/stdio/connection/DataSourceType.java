package com.milerio.stdio.connection;

/**
 * Kinds of data source. isServer marks the four server kinds, and isStreamClient covers the client
 * kinds except HTTP; for example, TCP_CLIENT gives true and HTTP_CLIENT gives false.
 */
public enum DataSourceType
{
  BLUETOOTH_CLIENT,
  BLUETOOTH_SERVER,
  HTTP_CLIENT,
  TCP_CLIENT,
  TCP_SERVER,
  UDP_CLIENT,
  UDP_SERVER,
  WEBSOCKET_CLIENT,
  WEBSOCKET_SERVER;
  
  public final boolean isServer()
  {
    switch (this) {
      case BLUETOOTH_SERVER:
      case TCP_SERVER:
      case UDP_SERVER:
      case WEBSOCKET_SERVER:
        return true;
        
      default:
        return false;
    }
  }
  
  public final boolean isStreamClient()
  {
    return !isServer() && (this != HTTP_CLIENT);
  }
}
