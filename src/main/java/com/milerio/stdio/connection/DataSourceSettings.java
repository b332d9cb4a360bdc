/*
 * Base class for a data source's stored configuration. load reads the stored format version,
 * defaulting to 1, and hands it to the subclass; save always writes version 1 first.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.PreferenceStore;
import com.milerio.stdio.error.ContentException;

public abstract class DataSourceSettings
{
  public abstract DataSourceType getType();
  
  public abstract DataSourceSettings copy();
  
  public boolean isConfigured()
  {
    return true;
  }
  
  public final void load(PreferenceStore store) throws ContentException
  {
    loadVersion(store, store.getInt("DATASOURCE_SETTINGS_VERSION", 1));
  }
  
  public final void save(PreferenceStore store)
  {
    store.putInt("DATASOURCE_SETTINGS_VERSION", 1);
    saveVersion(store, 1);
  }
  
  protected abstract void loadVersion(PreferenceStore store, int version) throws ContentException;
  
  protected abstract void saveVersion(PreferenceStore store, int version);
}
