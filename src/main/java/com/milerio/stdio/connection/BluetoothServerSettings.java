/*
 * Stores the service name under which the Bluetooth server is offered. "Demo SPP" is the default
 * both for new instances and for a missing preference key, and null names become empty.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.PreferenceStore;
import com.milerio.stdio.error.ContentError;
import com.milerio.stdio.error.ContentException;

public final class BluetoothServerSettings extends DataSourceSettings
{
	public final static DataSourceType TYPE =
	  BluetoothServerConnection.TYPE;
	
	private String serviceName;
	
	public BluetoothServerSettings()
  {
		super();
		setServiceName("Demo SPP");
	}
	
	private BluetoothServerSettings(String serviceName)
  {
		super();
		setServiceName(serviceName);
	}
	
	@Override
	public final DataSourceSettings copy()
  {
		// copy goes through the private constructor, which applies the same null-to-empty rule.
		return new BluetoothServerSettings(serviceName);
	}
	
	@Override
	public final DataSourceType getType()
  {
		return TYPE;
	}
	
	public final String getServiceName()
  {
		return serviceName;
	}
	
	public final void setServiceName(String name)
  {
		this.serviceName = (name != null) ? name : "";
	}
	
	@Override
	protected final void loadVersion(PreferenceStore store, int version) throws ContentException
  {
		// Only format version 1 is known; any other stored version fails the load.
		if (version != 1) {
      throw new ContentException(ContentError.UNKNOWN_DATASOURCE_VERSION);
    }
		
		serviceName = store.getString("SERVICE_NAME", "Demo SPP");
	}
	
	@Override
	protected final void saveVersion(PreferenceStore store, int version)
  {
		store.putString("SERVICE_NAME", serviceName);
	}
}
