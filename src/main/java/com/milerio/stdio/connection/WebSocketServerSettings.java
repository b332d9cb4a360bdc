/*
 * WebSocket server configuration: the port handled by the superclass plus the SSL settings that
 * the connection passes to its endpoint.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.PreferenceStore;
import com.milerio.stdio.error.ContentError;
import com.milerio.stdio.error.ContentException;

public final class WebSocketServerSettings extends PortSettings
{
  public static final DataSourceType TYPE = WebSocketServerConnection.TYPE; 
  
  private static final SslSettings DEFAULT_SSL = new SslSettings();
  
  protected SslSettings ssl;
  
  public WebSocketServerSettings()
  {
    // Each instance gets its own SslSettings built from the shared default, so getSsl never
    // returns DEFAULT_SSL itself.
    setSsl(DEFAULT_SSL);
  }
  
  private WebSocketServerSettings(WebSocketServerSettings source)
  {
    super(source.port);
    setSsl(source.ssl);
  }
  
  @Override
  public final DataSourceSettings copy()
  {
    return new WebSocketServerSettings(this);
  }
  
  @Override
  public final DataSourceType getType()
  {
    return TYPE;
  }

  public final SslSettings getSsl()
  {
    return ssl;
  }

  private final void setSsl(SslSettings settings)
  {
    ssl = new SslSettings(settings);
  }
  
  protected final void loadVersion(PreferenceStore store, int version) throws ContentException
  {
    if (version == 1) {
      // Only the superclass fields are loaded here, and saveVersion writes only those, so ssl
      // keeps the value set at construction.
      super.loadVersion(store, 1);
    }
    else {
      throw new ContentException(ContentError.UNKNOWN_DATASOURCE_VERSION);
    }
  }
  
  protected final void saveVersion(PreferenceStore store, int version)
  {
    super.saveVersion(store, version);
  } 
}
