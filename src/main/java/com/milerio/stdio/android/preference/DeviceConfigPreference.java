/*
 * A preference row for one stored device configuration; its key is where DeviceConfigStore keeps
 * the settings. Its summary is built from those settings on demand, unless setSummary has supplied
 * an explicit one. A click reads the settings, attaches them as the store behind the default
 * shared preferences, and opens the preference screen so they can be edited.
 */
package com.milerio.stdio.android.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.stdio.device.DeviceSettings;
import com.milerio.stdio.error.ContentException;
import com.milerio.stdio.error.KeyNotFoundException;

public class DeviceConfigPreference extends Preference {
	
	private static final Logger logger = LoggerFactory.getLogger("StdIO");

	/**
	 * An explicit summary from setSummary. When it is null, getSummary describes the stored
	 * settings each time it is called.
	 */
	private String cachedSummary = null;
	
	public DeviceConfigPreference(Context context) {
		super(context);
	}

	public DeviceConfigPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeviceConfigPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
	public DeviceConfigPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	public void notifyChanged() {
		super.notifyChanged();
	}
	
	@Override
	public CharSequence getSummary() {
		// An explicit summary wins, and the stored settings are not read at all.
		if (cachedSummary != null) {
			return cachedSummary;
		}

		try {
			// read the device settings stored under this preference's key
			DeviceSettings settings = DeviceConfigStore.readDevice(new DefaultedPreferences(this.getContext()), this.getKey());
			
			return PreferenceSummaries.describeConnection(getContext(), settings);
		}
		catch (KeyNotFoundException e) {
			return "";
		} catch (ContentException e) {
			return "";
		}
	}
	
	@Override
	public void setSummary(CharSequence summary) {
		super.setSummary(summary);
		// Passing null clears the cache, so getSummary goes back to describing the stored
		// settings.
		if (summary == null && cachedSummary != null) {
			cachedSummary = null;
		} else if (summary != null && !summary.equals(cachedSummary)) {
			cachedSummary = summary.toString();
		}
	}
	
	@Override
	protected void onClick() {
		DeviceSettings settings = null;
		try {
			settings = DeviceConfigStore.readDevice(new DefaultedPreferences(this.getContext()), this.getKey());
		} catch (KeyNotFoundException e) {
			logger.error(String.format("Error editing device settings (cannot find key %s)", this.getKey()));
		} catch (ContentException e) {
			logger.error(String.format("Error editing device settings (cannot parse key %s)", this.getKey()));
		}
		// After either error settings is still null, so the click only logs and opens nothing.
		if (settings != null) {
			getPreferenceManager();
			
			StdIoPreferences.attachPreferenceStore(PreferenceManager.getDefaultSharedPreferences(this.getContext()), settings);
			
			// The key is passed on only for a persistent preference; otherwise an empty string is
			// passed.
			StdIoPreferences.openPreferenceActivity(this.getContext(), isPersistent() ? this.getKey() : "");
		}
	}	
}
