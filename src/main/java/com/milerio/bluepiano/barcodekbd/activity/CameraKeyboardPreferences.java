package com.milerio.bluepiano.barcodekbd.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import com.milerio.android.Base64Preferences;
import com.milerio.android.activity.PasswordMode;
import com.milerio.android.activity.SettingsPasswordActivity;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.XmlResourceIds;
import com.milerio.android.barcodekbd.preference.BarcodeKbdPreferences;
import com.milerio.bluepiano.barcodekbd.notify.AlertMode;
import com.milerio.bluepiano.barcodekbd.notify.BluePianoNotifier;
import com.milerio.bluepiano.barcodekbd.shortcut.BluePianoPreferences;
import com.milerio.bluepiano.barcodekbd.shortcut.StdIoPreferenceWriter;
import com.milerio.bluepiano.barcodekbd.shortcut.StdIoPreferences;
import com.milerio.bluepiano.barcodekbd.shortcut.ViewMode;
import com.milerio.stdio.android.preference.DeviceConfigPreference;
import com.milerio.stdio.android.preference.DeviceConfigStore;
import com.milerio.stdio.connection.DataSourceType;
import com.milerio.stdio.device.DeviceSettings;

import java.util.HashSet;
import java.util.Set;

/**
 * Preferences of the camera keyboard, extending
 * {@link com.milerio.android.barcodekbd.activity.CameraKeyboardPreferences}
 * with data source, feedback, notification and text shortcut settings.
 */
public class CameraKeyboardPreferences
        extends com.milerio.android.barcodekbd.activity.CameraKeyboardPreferences {

    /**
     * Read from the start extras, false when absent; only a notification launch triggers the
     * password check.
     */
    private boolean calledFromNotification;
    private Base64Preferences lockManager;

	/** Feedback mode on success. */
	private Preference                 successSoundPref;
	/** Feedback mode on failure. */
	private Preference                 failureSoundPref;
	/** Opens the system notification settings of this app. */
	private Preference                 notificationPref;

    /** Opens the text shortcut list. */
    private Preference                 shortcutsPref;

    /** Preference for the STdIo device. */
	private ListPreference            datatypePref;
	private com.milerio.stdio.android.preference.DeviceConfigPreference      devicePref;

    /** Store for selected STdIo device. */
    private DeviceConfigStore   connectionManager;


    /**
     * Instantiate this activity with its related resource
     */
	public CameraKeyboardPreferences() {
		super(XmlResourceIds.camera_keyboard_preferences);
	}

    @Override
	protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

		/*
		 * Check if launched from the notification.
		 */
        Bundle extras = this.getIntent().getExtras();
        if ( extras != null ) {
            calledFromNotification = extras.getBoolean("CALLED_FROM_NOTIFICATION", false);

			// The password screen is shown only when both hold: launched from the notification and
			// a password stored.
			if (calledFromNotification && Base64Preferences.getInstance(this.getApplicationContext()).hasStoredValue()) {
				// Switch to access preferences protected by password
				Intent i1 = new Intent(this, SettingsPasswordActivity.class);
				i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i1.putExtra(SettingsPasswordActivity.modeKey, PasswordMode.ENTER_PASSWORD);
				this.startActivity(i1);
				// Ensure preferences are hidden until correct password is supplied.
				this.finish();
            }
        }
	}

	@Override
	protected final void onPreferencesReady(Bundle savedInstanceBundle, PreferenceScreen preferenceScreen) {
		super.onPreferencesReady(savedInstanceBundle, preferenceScreen);

		// If reading the stored device throws, a Bluetooth client is written as the single device
		// instead.
		try {
			this.connectionManager = new StdIoPreferenceWriter(this.getApplicationContext());
			this.connectionManager.readSingleDevice();
        } catch (Exception e) {
			DeviceSettings dc = new DeviceSettings(DataSourceType.BLUETOOTH_CLIENT); // default
			this.connectionManager.writeSingleDevice(dc);
        }

        // Add listener for data type change
		this.datatypePref = (ListPreference)preferenceScreen.findPreference(StdIoPreferences.firstDeviceTypeKey);
        // The data type entry may be missing from the screen, so every use is guarded.
        if (this.datatypePref != null) {
            this.datatypePref.setOnPreferenceChangeListener(this);

			// In some cases, refresh does not occur on screen so values are applied explicitly.
			if (this.datatypePref.getEntry() == null || this.datatypePref.getEntry().length() == 0) {
				this.datatypePref.setValue(this.getString(StringRes.default_data_source_type));
            }
        }
		// The shortcut entry is handled in both onPreferenceChange and onPreferenceClick; each
		// opens the list, with a different ViewMode.
		this.shortcutsPref = this.bindPreferenceListeners(preferenceScreen, BarcodeKbdPreferences.textShortcuts, true,
				this, false, this, false);

        // Instantiate the preference objects
		this.devicePref = (DeviceConfigPreference)preferenceScreen.findPreference(StdIoPreferences.firstDeviceKey);

		// Prepare SharedPreferences access
		this.lockManager = Base64Preferences.getInstance(this.getApplicationContext());
		// Default shared preferences, read only to build the initial feedback summaries.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Multiple choices: the summary shows the selected set of feedback modes.
		this.successSoundPref = preferenceScreen.findPreference(BluePianoPreferences.feedbackSuccessKey);
		this.successSoundPref.setOnPreferenceChangeListener(this);
		// With nothing stored, the empty set yields the feedback_off summary.
		this.successSoundPref.setSummary(feedbackSummaryId(sharedPrefs.getStringSet(
				this.successSoundPref.getKey(), new HashSet<String>())));

		this.failureSoundPref = preferenceScreen.findPreference(BluePianoPreferences.feedbackFailureKey);
		this.failureSoundPref.setOnPreferenceChangeListener(this);
		this.failureSoundPref.setSummary(feedbackSummaryId(sharedPrefs.getStringSet(
				this.failureSoundPref.getKey(), new HashSet<String>())));

		// Notification channels exist from Android O on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// Add preference to open the system notification settings.
			PreferenceCategory settingsCategory = (PreferenceCategory) this.getPreferenceScreen()
					.findPreference(BluePianoPreferences.feedbackCategoryKey);
			// Created only on Android O and later; on older versions notificationPref stays null.
			this.notificationPref = new Preference(this);
			this.notificationPref.setTitle(StringRes.notification_settings_title);
			this.notificationPref.setSummary(StringRes.notification_settings_summary);
			this.notificationPref.setOnPreferenceClickListener(this);
			settingsCategory.addPreference(this.notificationPref);
		}
    }

	@Override
	protected void onResume() {
		super.onResume();

        if (this.devicePref != null) {
            // Redraws the device entry, e.g. after onPreferenceChange stored new device settings
            // for a changed data type.
            this.devicePref.notifyChanged();
        }
	}

    /**
     * Returns <code>true</code> if the new value
     * of the Preference should be stored in the SharedPreferences object.
	 *
     * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference, java.lang.Object)
     */
    @Override
    public boolean onPreferenceChange(Preference pref, Object newVal) {
        new StringBuilder("CameraKeyboardPref: onPrefChange pref key =").append(String.valueOf(pref.getKey()))
                .append(" newVal=").append(String.valueOf(newVal));

        /*
		 * When the data type changes, store the new device settings.
		 */
		if (pref == this.datatypePref) {
			// Reselecting the current type writes nothing, so the stored device stays as it is.
			if (!this.datatypePref.getValue().equals(newVal)) {
                DataSourceType dataType = com.milerio.stdio.android.preference.StdIoPreferences.parseSourceType((String)newVal);
				// A fresh DeviceSettings for the new type replaces the stored device, dropping the
				// previous device name.
				DeviceSettings dc = new DeviceSettings(dataType);
				new StdIoPreferenceWriter(this.getApplicationContext()).writeSingleDevice(dc);
                new StringBuilder("onPreferenceChange: New Settings datatype: ").append(dc.getDataSourceType());
				new StringBuilder("onPreferenceChange: New Settings devicename:").append(dc.getDeviceName());
			}
		}

        else if (pref == this.shortcutsPref) { // custom Preference starts Intent
            final Intent intent = new Intent(this, BluePianoTextShortcutListActivity.class);
            intent.putExtra("BLUEPIANO_ACTIVITY_START_FROM", ViewMode.KEYBOARD);
            this.startActivity(intent);
		}

		// Update summary box for alerts upon success signal
		else if (BluePianoPreferences.feedbackSuccessKey.equals(pref.getKey())) {
			final AlertMode signal = BluePianoNotifier.parseAlertMode(newVal);

			int i;
			// Any mode other than the three listed shows the off summary.
			switch(signal) {
				case SOUND :
					i = StringRes.feedback_sound;
					break;
				case VIBRATE :
					i = StringRes.feedback_vibrate;
					break;
				case VIBRATE_AND_BEEP :
					i = StringRes.feedback_vibrate_and_beep;
					break;
				default :
					i = StringRes.feedback_off;
			}

			// Update summary text immediately
			pref.setSummary(i);
			log.info("PREF_SOUND_SUCCESS changed");
		}

		else if (BluePianoPreferences.feedbackFailureKey.equals(pref.getKey())) {
			// Same mapping as for success, applied to the failure entry.
			final AlertMode signal = BluePianoNotifier.parseAlertMode(newVal);

			int i;
			switch(signal) {
				case SOUND :
					i = StringRes.feedback_sound;
					break;
				case VIBRATE :
					i = StringRes.feedback_vibrate;
					break;
				case VIBRATE_AND_BEEP :
					i = StringRes.feedback_vibrate_and_beep;
					break;
				default :
					i = StringRes.feedback_off;
			}

			// Update summary text immediately
			pref.setSummary(i);
			log.info("PREF_SOUND_FAILURE changed");
		}

        else {
            // Other preferences are left to the base class, whose result decides whether the value
            // is stored.
            return super.onPreferenceChange(pref, newVal);
        }

		// Every branch above, including the shortcut one, lets the new value be stored.
		return true; // store the new value of the pref in SharedPreferences.
	}

    /**
     * Called by the Android system when Preference is clicked.
     *
     */
	@Override
	public boolean onPreferenceClick(Preference pref) {
		boolean handled = true;
        if (pref == this.shortcutsPref) { // custom Preference starts Intent
            final Intent intent = new Intent(this, BluePianoTextShortcutListActivity.class);
            intent.putExtra("BLUEPIANO_ACTIVITY_START_FROM", ViewMode.OPTIONS);
            this.startActivity(intent);
        }
		else if (pref == this.notificationPref) {
			// Repeats the version check used when the entry was created.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				final Intent i = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
				i.putExtra(Settings.EXTRA_APP_PACKAGE, this.getPackageName());
				this.startActivity(i);
			} else {
				// Reported as not handled, so the click is not consumed.
				handled = false;
			}

        } else {
            // Other preferences go to the base class.
            return super.onPreferenceClick(pref);
        }
		return handled;
	}

	/**
	 *  Returns the summary text for the selected set of feedback modes.
	 */
	private static int feedbackSummaryId(Set alert) {
        // Index 0 records a sound entry, index 1 a vibrate entry.
        final boolean[] contains = new boolean[2];
		Object[] entries = alert.toArray();
		for (int i = 0; i < entries.length; i++) {
			// Matching is by substring on toString(); e.g. {"SOUND", "VIBRATE"} gives
			// vibrate_and_beep, {} gives feedback_off.
			contains[0] = contains[0] || entries[i].toString().contains(AlertMode.SOUND.name());
			contains[1] = contains[1] || entries[i].toString().contains(AlertMode.VIBRATE.name());
		}

        boolean sound = contains[0];
        boolean vibrate = contains[1];
		if (sound && vibrate)
			return StringRes.feedback_vibrate_and_beep;
		else if (sound)
			return StringRes.feedback_sound;
		else if (vibrate)
			return StringRes.feedback_vibrate;
		return StringRes.feedback_off;
	}

}
