/*
 * A list preference whose chosen value, besides being stored as usual, writes new DeviceSettings
 * for the parsed source type under a second key, superKey. superKey comes from a custom layout
 * attribute. Only the two constructors that take attributes read it, so after the one-argument
 * constructor it stays null and nothing extra is written.
 */
package com.milerio.stdio.android.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.stdio.connection.DataSourceType;
import com.milerio.stdio.device.DeviceSettings;
import com.milerio.stdio.util.StringUtils;

public class DeviceTypePreference extends ListPreference {

	private String superKey = null;

	public DeviceTypePreference(Context context) {
		super(context);
	}

	public DeviceTypePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.readSuperKey(context, attrs);
	}
		
	@TargetApi(21)
	public DeviceTypePreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.readSuperKey(context, attrs);
	}

	private void readSuperKey(Context context, AttributeSet attrs) {
		// A nonzero result means the attribute refers to a string resource. A zero result means it
		// is read as a literal string instead, which may be null.
		int resourceValue = attrs.getAttributeResourceValue("http://schemas.android.com/apk/lib/com.milerio.stdio.android", "superKey", 0);
		if (resourceValue != 0) {
			this.superKey = context.getString(resourceValue);
		} else {
			this.superKey = attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.milerio.stdio.android", "superKey");
		}		
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
		
		// Nothing is written when either superKey or the value is null or empty. Otherwise
		// settings built from the type alone replace whatever is stored under superKey.
		if (!(StringUtils.isNullOrEmpty(this.superKey) || StringUtils.isNullOrEmpty(value))) {
			// write new device type based on the value in the preference
			DataSourceType type = StdIoPreferences.parseSourceType(value);
			DeviceSettings settings = new DeviceSettings(type);
			DeviceConfigStore.writeDevice(new DefaultedPreferences(this.getContext()), this.superKey, settings);
		}
	}		
}
