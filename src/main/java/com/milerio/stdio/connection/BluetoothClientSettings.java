/*
 * Stores a Bluetooth client's target device (address, name, device class) and a secure flag,
 * packing the first three into one JSON array string under a single preference key. encode and
 * decode are the two halves of that format. loadVersion falls back to the all-zero address when
 * nothing is stored.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.PreferenceStore;
import com.milerio.stdio.error.ContentError;
import com.milerio.stdio.error.ContentException;
import com.milerio.stdio.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;

public final class BluetoothClientSettings extends DataSourceSettings
{
	public final static DataSourceType TYPE =
			BluetoothClientStream.TYPE;

  /**
   * Produces a three-element array; for example, encode("11:22:33:44:55:66", "Dev", 5) gives
   * ["11:22:33:44:55:66","Dev",5].
   */
  public final static String encode(String address, String name, int type)
  {
    JSONArray json = new JSONArray();
    json.put(address);
    json.put(name);
    json.put(type);
    
    return json.toString();
  }

  /**
   * Returns a three-slot array whose third slot holds the int as text. On null input or malformed
   * JSON, any slot not yet filled stays null.
   */
  public final static String[] decode(String value)
  {
  	String[] results = new String[3];
  
  	if (value != null) {
  		try {
  			JSONArray json = new JSONArray(value);
  			results[0] = json.getString(0);
  			results[1] = json.getString(1);
  			results[2] = Integer.toString(json.getInt(2));
  		}
  		catch(JSONException e) {
  			e.printStackTrace();
  		}
  	}
  	
    return results;
  }
	
	private String address;
	private String name;
	private int deviceClass;
	private boolean secure;
	
	public BluetoothClientSettings()
  {
		super();
		// The all-zero address marks an unselected device, and isConfigured stays false until it
		// is replaced.
		setAddress("00:00:00:00:00:00");
		setName("Unknown");
		deviceClass = 7936;
		secure = true;
	}
	
	private BluetoothClientSettings(String address, String name, int type, boolean secure)
  {
		setAddress(address);
		setName(name);
		this.deviceClass = type;
		this.secure = secure;
	}
	
	@Override
	public final DataSourceSettings copy()
  {
		return new BluetoothClientSettings(address, name, deviceClass, secure);
	}
	
	@Override
	public final DataSourceType getType()
  {
		return TYPE;
	}
	
	public final String getAddress()
  {
		return address;
	}
	
	public final void setAddress(String address)
	{
	  this.address = (address != null) ? address : "";
	}
	
	public final String getName()
  {
		return name;
	}
	
	public final void setName(String deviceName)
	{
		this.name = (deviceName != null) ? deviceName : "";
	}
	
	public final boolean isSecure()
	{
	  return secure;
	}
	
	public final void setSecure(boolean isSecure)
	{
	  this.secure = isSecure;
	}
	
	@Override
	public final boolean isConfigured()
  {
		return !StringUtils.equalsNullSafe(address, "00:00:00:00:00:00");
	}
	
	@Override
	protected final void loadVersion(PreferenceStore store, int version) throws ContentException
  {
		if (version != 1) {
      throw new ContentException(ContentError.UNKNOWN_DATASOURCE_VERSION);
    }
		
		// The default puts the no-argument constructor's values in the stored format, so a missing
		// key gives an unconfigured device.
		String raw = store.getString("BLUETOOTH_DEVICE", encode("00:00:00:00:00:00", "Unknown", 7936));
		// The key holds the screen's "insecure" check box, the opposite of this flag.
		secure = !store.getBoolean("RFCOMM_INSECURE", false);
		
		String[] fields = decode(raw);
		
		setAddress(fields[0]);
		setName(fields[1]);
		deviceClass = Integer.parseInt(fields[2]);
	}
	
	@Override
	protected final void saveVersion(PreferenceStore store, int version)
  {
		store.putString("BLUETOOTH_DEVICE", encode(address, name, deviceClass));
		store.putBoolean("RFCOMM_INSECURE", !secure);
	} 
}
