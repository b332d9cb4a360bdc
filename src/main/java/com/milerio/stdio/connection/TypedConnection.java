/*
 * Exposes a connection's data source type and whether it is a server.
 */
package com.milerio.stdio.connection;

public interface TypedConnection
{
  public DataSourceType getType();
  
  public boolean isServer();
}
