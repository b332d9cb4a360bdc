/*
 * WebSocket client configuration: the host and port handled by the superclass plus SSL settings,
 * stored together under format version 1.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.PreferenceStore;
import com.milerio.stdio.error.ContentError;
import com.milerio.stdio.error.ContentException;

public final class WebSocketClientSettings extends ServerEndpointSettings
{
  public static final DataSourceType TYPE = WebSocketClientStream.TYPE;
  
  /**
   * Each instance gets its own SslSettings built from this one, so getSsl never returns the shared
   * default object.
   */
  private static final SslSettings DEFAULT_SSL =
    new SslSettings();
  
  protected SslSettings ssl;
  
  public WebSocketClientSettings()
  {
    setSsl(DEFAULT_SSL);
  }
  
  private WebSocketClientSettings(WebSocketClientSettings source)
  {
    super(source.host, source.port);
    setSsl(source.ssl);
  }
  
  @Override
  public final DataSourceSettings copy()
  {
    return new WebSocketClientSettings(this);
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
      super.loadVersion(store, 1);
      // SSL fields are read after the superclass fields, in the same order saveVersion writes
      // them, with true passed to both readFrom and writeTo.
      getSsl().readFrom(store, true);
    }
    else {
      throw new ContentException(ContentError.UNKNOWN_DATASOURCE_VERSION);
    }
  }
  
  protected final void saveVersion(PreferenceStore store, int version)
  {
    super.saveVersion(store, version);
    getSsl().writeTo(store, true);
  } 
}
