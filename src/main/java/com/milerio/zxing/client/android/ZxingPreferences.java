/*
 * Binds the scanner settings screen to stored preferences and mirrors chosen values into separate
 * keys read by the ZXing capture code. bindScreen looks up each known entry and registers this
 * object as the change listener on most of them. It sets each entry's state from storage, then
 * replays the stored scanner and batch-pause values through onPreferenceChange while inSetup is
 * set, so no dialog appears. onPreferenceChange stores booleans, refreshes summaries, and enables
 * or disables the other options depending on whether the chosen scanner is built in. Private save
 * methods copy or invert a value into a second key, and an optional PreferenceChangeCallback hears
 * of every accepted change.
 */
package com.milerio.zxing.client.android;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.ab;
import com.google.zxing.client.android.af;
import com.google.zxing.client.android.camera.FrontLightMode;
import com.google.zxing.client.android.w;
import com.google.zxing.client.android.x;
import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.android.util.DeviceCapabilities;
import com.milerio.android.util.ParseUtils;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.zxing.client.android.preferences.ScannerPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public final class ZxingPreferences implements Preference.OnPreferenceChangeListener {

	protected static Logger logger = LoggerFactory.getLogger("TEC-IT ZxingPreferences");

	/**
	 * Shared instance built by the first getInstance call; the context passed on later calls is
	 * ignored.
	 */
	private static ZxingPreferences instance = null;

	private DefaultedPreferences preferences;
	private Context context;
	/**
	 * Registry of capture options, used to look up scanners by id and to fill the scanner list.
	 */
	private CaptureOptionRegistry scannerFactory;

	/**
	 * Optional callback set by setChangeListener, notified at the end of every accepted
	 * onPreferenceChange.
	 */
	private PreferenceChangeCallback changeListener;

	/**
	 * True when the device has a camera; set by bindScreen and combined with scannerEnabled to
	 * enable the scanner list.
	 */
	private boolean supported;
	/**
	 * External switch from setScannerEnabled; starts as true.
	 */
	private boolean scannerEnabled;

	/**
	 * Set only while bindScreen runs, so replayed scanner changes do not show the external-scanner
	 * dialog.
	 */
	private boolean inSetup = false;

	/**
	 * The advanced-settings entry, enabled only when the selected scanner returns its own
	 * preferences intent.
	 */
	private Preference settingsPreference;
	private Preference scannerPreference;
	private Preference autoFocusPreference;
	private Preference focusModePreference;
	/**
	 * The autoFocusDelay entry, editable only while auto focus is on and continuous focus is off.
	 */
	private Preference limitPreference;
	private Preference formatsPreference;
	private Preference extraFormatsPreference;
	private Preference frontLightPreference;
	/**
	 * The flashLegacyMode checkbox, enabled only while the flash checkbox is on.
	 */
	private Preference dependentPreference;
	private Preference beepPreference;
	private Preference invertScanPreference;
	private Preference sceneModePreference;
	private Preference meteringPreference;
	private Preference exposurePreference;
	private Preference continuousFocusPreference;
	private Preference extraPreference;

	private ZxingPreferences(Context context, DefaultedPreferences preferences) {
		this.preferences = preferences;

		// Keeps the application context instead of the one given; a null context stays null.
		this.context = (context != null ? context.getApplicationContext() : null);

		changeListener = null;
		scannerEnabled = true;
		supported = false;
	}

	private static ZxingPreferences createInstance(Context context) {
		return new ZxingPreferences(context, new DefaultedPreferences(context));
	}

	/**
	 * Wraps existing storage, takes its context, and builds a fresh instance that is not the
	 * shared one.
	 */
	public static ZxingPreferences fromPreferences(DefaultedPreferences preferences) {
		ZxingPreferences result = new ZxingPreferences(preferences.getContext(), preferences);

		result.initScannerFactory(result.context);
		return result;
	}

	/**
	 * Builds a fresh instance that is not the shared one, with new DefaultedPreferences for the
	 * context.
	 */
	public static ZxingPreferences fromContext(Context context) {
		ZxingPreferences result = createInstance(context);

		result.initScannerFactory(result.context);
		return result;
	}

	/**
	 * Lazily creates the shared instance; fromContext and fromPreferences never touch it.
	 */
	public static ZxingPreferences getInstance(Context context) {
		if (instance == null) {
			instance = createInstance(context);
			instance.initScannerFactory(instance.context);
		}
		return instance;
	}

	private void initScannerFactory(Context context) {
		// Every factory method calls this right after construction, so scannerFactory is set
		// before any lookup.
		scannerFactory = CaptureOptionRegistry.getInstance(context);
	}

	/**
	 * Must run before change events can toggle anything, since onPreferenceChange only enables or
	 * disables entries whose references this method stored.
	 */
	public final void bindScreen(PreferenceScreen screen) {
		Context context = screen.getContext();

		inSetup = true;

		// options only depend on the scanner selection when that list is part of the screen
		boolean hasCameraScanner = screen.findPreference(ScannerPreferences.cameraScanner) != null;

		// Recomputed on each bind; used below to enable the scanner list and to pick its summary.
		supported = DeviceCapabilities.hasCamera(context);

		// Each listened entry gets its stored state first, and its reference is kept for later
		// enabling and disabling in onPreferenceChange.
		Preference preference = findAndListen(screen, ScannerPreferences.autoFocusEnabled);
		if (preference != null) {
			if (hasCameraScanner) {
				preference.setDependency(ScannerPreferences.cameraScanner);
			}
			((CheckBoxPreference) preference).setChecked(isAutoFocus());
		}
		autoFocusPreference = preference;

		preference = findAndListen(screen, ScannerPreferences.autoFocusMode);
		if ((preference != null) && (hasCameraScanner)) {
			preference.setDependency(ScannerPreferences.cameraScanner);
		}
		focusModePreference = preference;

		preference = findAndListen(screen, ScannerPreferences.autoFocusDelay);
		if (preference != null) {
			if (hasCameraScanner) {
				preference.setDependency(ScannerPreferences.cameraScanner);
			}
			limitPreference = preference;
			// The summary shows the value getSizeLimit reads from this same key.
			limitPreference.setSummary(context.getString(af.aq, new Object[] { Long.valueOf(getSizeLimit()) }));
		}
		// The batch checkbox is only looked up, not listened to, so its changes never reach
		// onPreferenceChange or the change callback.
		preference = screen.findPreference(ScannerPreferences.batchEnabled);
		if (preference != null) {
			if (hasCameraScanner) {
				preference.setDependency(ScannerPreferences.cameraScanner);
			}
			((CheckBoxPreference) preference).setChecked(isScanAreaEnabled());
		}
		preference = findAndListen(screen, ScannerPreferences.batchPause);
		if (preference != null) {
			// Depends on the batch checkbox rather than the scanner list, so it follows batch
			// mode.
			preference.setDependency(ScannerPreferences.batchEnabled);

			long l = getScanDelay();
			((EditTextPreference) preference).setText(String.valueOf(l));

			// Replays the stored delay through onPreferenceChange to build the initial summary.
			onPreferenceChange(preference, Long.valueOf(l));
		}
		preference = findAndListen(screen, ScannerPreferences.barcode1dList);
		if ((preference != null) && (hasCameraScanner)) {
			preference.setDependency(ScannerPreferences.cameraScanner);
		}
		formatsPreference = preference;

		preference = findAndListen(screen, ScannerPreferences.barcode2dList);
		if ((preference != null) && (hasCameraScanner)) {
			preference.setDependency(ScannerPreferences.cameraScanner);
		}
		extraFormatsPreference = preference;

		preference = findAndListen(screen, ScannerPreferences.flashEnabled);
		if (preference != null) {
			if (hasCameraScanner) {
				preference.setDependency(ScannerPreferences.cameraScanner);
			}
			((CheckBoxPreference) preference).setChecked(isFrontLightOn());
		}
		frontLightPreference = preference;

		preference = findAndListen(screen, ScannerPreferences.flashLegacyMode);
		if (preference != null) {
			if (hasCameraScanner) {
				preference.setDependency(ScannerPreferences.cameraScanner);
			}
			((CheckBoxPreference) preference).setChecked(isRotationLocked());
		}
		dependentPreference = preference;

		preference = findAndListen(screen, ScannerPreferences.silentScan);
		if (preference != null) {
			if (hasCameraScanner) {
				preference.setDependency(ScannerPreferences.cameraScanner);
			}
			((CheckBoxPreference) preference).setChecked(isBeepEnabled());
		}
		beepPreference = preference;

		preference = findAndListen(screen, ScannerPreferences.invertScan);
		if (preference != null) {
			if (hasCameraScanner) {
				preference.setDependency(ScannerPreferences.cameraScanner);
			}
			((CheckBoxPreference) preference).setChecked(isInvertScan());
		}
		invertScanPreference = preference;

		preference = findAndListen(screen, ScannerPreferences.barcodeSceneMode);
		if (preference != null) {
			if (hasCameraScanner) {
				preference.setDependency(ScannerPreferences.cameraScanner);
			}
			((CheckBoxPreference) preference).setChecked(isBarcodeSceneMode());
		}
		sceneModePreference = preference;

		preference = findAndListen(screen, ScannerPreferences.metering);
		if (preference != null) {
			if (hasCameraScanner) {
				preference.setDependency(ScannerPreferences.cameraScanner);
			}
			((CheckBoxPreference) preference).setChecked(isMeteringEnabled());
		}
		meteringPreference = preference;

		preference = findAndListen(screen, ScannerPreferences.exposure);
		if (preference != null) {
			if (hasCameraScanner) {
				preference.setDependency(ScannerPreferences.cameraScanner);
			}
			((CheckBoxPreference) preference).setChecked(isExposureEnabled());
		}
		exposurePreference = preference;

		preference = findAndListen(screen, ScannerPreferences.continuousFocus);
		if (preference != null) {
			if (hasCameraScanner) {
				preference.setDependency(ScannerPreferences.cameraScanner);
			}
			((CheckBoxPreference) preference).setChecked(isContinuousFocus());
		}
		continuousFocusPreference = preference;

		preference = findAndListen(screen, ScannerPreferences.defaultCharset);
		if (preference != null) {
			String[] entries = context.getResources().getStringArray(w.a);
			String selected = getScannerKey();
			int index = 0;
			// Clearing selected stops the loop at the first equal entry; with no match or no
			// stored key the first entry stays selected. For example, a key equal to the third
			// entry gives index 2.
			for (int i = 0; (selected != null) && (i < entries.length); i++) {
				if (entries[i].equals(selected)) {
					selected = null;
					index = i;
				}
			}
			((ListPreference) preference).setValueIndex(index);
			if (hasCameraScanner) {
				preference.setDependency(ScannerPreferences.cameraScanner);
			}
		}
		preference = findAndListen(screen, ScannerPreferences.removeSymbologyId);
		if (preference != null) {
			if (hasCameraScanner) {
				preference.setDependency(ScannerPreferences.cameraScanner);
			}
			((CheckBoxPreference) preference).setChecked(isExtraEnabled());
		}
		extraPreference = preference;

		// The scanner list is bound after all the options it toggles, so the replayed change below
		// finds their references already set.
		CaptureOption scanner = null;
		preference = findAndListen(screen, ScannerPreferences.cameraScanner);
		if (preference != null) {
			ListPreference listPreference = (ListPreference) preference;
			scannerFactory.populateListPreference(listPreference);

			scanner = getSelectedScanner();
			String id = scanner != null ? scanner.getUniqueId() : null;

			listPreference.setValue(id);
			// Replayed while inSetup is still true, so the other options are enabled or disabled
			// without the dialog.
			onPreferenceChange(preference, id);

			// Editable only with a camera present and not switched off through setScannerEnabled.
			preference.setEnabled((supported) && (scannerEnabled));

			// Without a camera a fixed text is shown; with a camera and a scanner, its label; with
			// a camera but no scanner, the summary is left unchanged.
			if (!supported) {
				preference.setSummary(af.aA);
			} else if (scanner != null) {
				preference.setSummary(context.getString(af.az, new Object[] { scanner.getLabel() }));
			}
			scannerPreference = preference;
		}
		// settingsPreference was not yet assigned during the replayed scanner change above, so its
		// enabled state is computed here directly, also requiring a camera.
		preference = screen.findPreference(ScannerPreferences.cameraScannerAdvanced);
		if (preference != null) {
			preference.setOnPreferenceClickListener(new PreferenceClickHandler(this, context));
			preference.setDependency(ScannerPreferences.cameraScanner);

			updateDependentEnabled(preference, scanner, true);

			settingsPreference = preference;
		}
		inSetup = false;
	}

	/**
	 * Enables the entry only when a scanner is given, it returns a preferences intent, and, with
	 * checkCamera set, the preference's context reports a camera; a null preference is ignored.
	 */
	private void updateDependentEnabled(Preference preference, CaptureOption scanner, boolean checkCamera) {
		if (preference != null) {
			preference.setEnabled(((scanner != null) && (scanner.getPreferencesIntent(context) != null)) && (
					(!checkCamera) || (DeviceCapabilities.hasCamera(preference.getContext()))));
		}
	}

	/**
	 * Returns null when the screen lacks the key; otherwise this object becomes its change
	 * listener.
	 */
	private Preference findAndListen(PreferenceScreen screen, String key) {
		Preference preference = screen.findPreference(key);
		if (preference != null) {
			preference.setOnPreferenceChangeListener(this);
		}
		return preference;
	}

	/**
	 * Handles both user edits and replays from bindScreen: stores boolean options and mirrors them
	 * through the save methods, refreshes summaries and enabled states, then notifies
	 * changeListener. Returns false, rejecting the change, only for a null preference or an
	 * unknown scanner id.
	 */
	@Override
	public final boolean onPreferenceChange(Preference preference, Object value) {
		if (preference == null) {
			return false;
		}
		Context context = preference.getContext();

		String key = preference.getKey();

		boolean state;
		// This branch is a plain if rather than part of the chain below; the keys are compared for
		// equality, so at most one branch matches.
		if (key.equals(ScannerPreferences.autoFocusEnabled)) {
			state = ((Boolean) value).booleanValue();
			// The mirrored ZXing key is written only when putBooleanObject returns true.
			if (preferences.putBooleanObject(ScannerPreferences.autoFocusEnabled, Boolean.valueOf(state))) {
				saveAutoFocus();
			}
			updateAutoFocusEnabled(state, isContinuousFocus());
		}
		if (key.equals(ScannerPreferences.autoFocusMode)) {
			if (focusModePreference != null) {
				// Normal is passed as the default for text that does not name a mode.
				ScannerMode mode = ParseUtils.parseEnum(ScannerMode.class, (String) value, ScannerMode.Normal);

				updateFocusSummary(mode);
			}
		} else if (key.equals(ScannerPreferences.autoFocusDelay)) {
			if (limitPreference != null) {
				try {
					String text = (String) value;
					// Empty text is shown as 0; a value that is not a String lands in the catch
					// and is formatted unchanged.
					if (text.length() == 0)
						limitPreference.setSummary(context.getString(af.aq, new Object[] { "0" }));
					else
						limitPreference.setSummary(context.getString(af.aq, new Object[] { value }));
				} catch (ClassCastException e) {
					limitPreference.setSummary(context.getString(af.aq, new Object[] { value }));
				}
			}
		}	
		else if (key.equals(ScannerPreferences.batchPause)) {
			try {
				preference.setSummary(context.getString(af.au, new Object[] { value }));
			} catch (ClassCastException e) {
				// On a cast failure the summary shows 1000 instead of the value.
				preference.setSummary(context.getString(af.au, new Object[] { "1000" }));
			}
		} else if (key.equals(ScannerPreferences.flashEnabled)) {
			state = ((Boolean) value).booleanValue();
			if (preferences.putBooleanObject(ScannerPreferences.flashEnabled, Boolean.valueOf(state))) {
				saveFrontLightMode();
			}
			if (dependentPreference != null) {
				// The legacy flash option is usable only while flash is on.
				dependentPreference.setEnabled(state);
			}
		} else if (key.equals(ScannerPreferences.silentScan)) {
			state = ((Boolean) value).booleanValue();
			if (preferences.putBooleanObject(ScannerPreferences.silentScan, Boolean.valueOf(state))) {
				saveBeep();
			}
		} else if (key.equals(ScannerPreferences.invertScan)) {
			state = ((Boolean) value).booleanValue();
			if (preferences.putBooleanObject(ScannerPreferences.invertScan, Boolean.valueOf(state))) {
				saveInvertScan();
			}
		} else if (key.equals(ScannerPreferences.barcodeSceneMode)) {
			state = ((Boolean) value).booleanValue();
			if (preferences.putBooleanObject(ScannerPreferences.barcodeSceneMode, Boolean.valueOf(state))) {
				saveBarcodeSceneMode();
			}
		} else if (key.equals(ScannerPreferences.metering)) {
			state = ((Boolean) value).booleanValue();
			if (preferences.putBooleanObject(ScannerPreferences.metering, Boolean.valueOf(state))) {
				saveMetering();
			}
		} else if (key.equals(ScannerPreferences.exposure)) {
			state = ((Boolean) value).booleanValue();
			if (preferences.putBooleanObject(ScannerPreferences.exposure, Boolean.valueOf(state))) {
				saveExposure();
			}
		} else if (key.equals(ScannerPreferences.continuousFocus)) {
			state = ((Boolean) value).booleanValue();
			if (preferences.putBooleanObject(ScannerPreferences.continuousFocus, Boolean.valueOf(state))) {
				saveContinuousFocus();
			}
			updateAutoFocusEnabled(isAutoFocus(), state);
		} else if (key.equals(ScannerPreferences.removeSymbologyId)) {
			state = ((Boolean) value).booleanValue();
			// This option has no mirrored key, so only its own value is stored.
			this.preferences.putBooleanObject(ScannerPreferences.removeSymbologyId, Boolean.valueOf(state));
		} else if (key.equals(ScannerPreferences.cameraScanner)) {
			// An id the registry does not know rejects the change and skips the callback.
			CaptureOption scanner = scannerFactory.findById(value.toString());
			if (scanner == null) {
				return false;
			}
			// state is true for a scanner that is not built in; each option below is then
			// disabled, and enabled again when a built-in one is chosen.
			state = !scanner.isBuiltIn();
			// The notice appears only for user choices, never during bindScreen.
			if ((!inSetup) && (state)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(af.aD);
				builder.setMessage(af.aB);
				builder.setPositiveButton(af.aC, null);
				builder.show();
			}
			if (autoFocusPreference != null) {
				autoFocusPreference.setEnabled(!state);
			}
			if (focusModePreference != null) {
				focusModePreference.setEnabled(!state);
			}
			if (formatsPreference != null) {
				formatsPreference.setEnabled(!state);
			}
			if (extraFormatsPreference != null) {
				extraFormatsPreference.setEnabled(!state);
			}
			if (frontLightPreference != null) {
				frontLightPreference.setEnabled(!state);
			}
			if (dependentPreference != null) {
				dependentPreference.setEnabled(!state);
			}
			if (beepPreference != null) {
				beepPreference.setEnabled(!state);
			}
			if (invertScanPreference != null) {
				invertScanPreference.setEnabled(!state);
			}
			if (sceneModePreference != null) {
				sceneModePreference.setEnabled(!state);
			}
			if (meteringPreference != null) {
				meteringPreference.setEnabled(!state);
			}
			if (exposurePreference != null) {
				exposurePreference.setEnabled(!state);
			}
			if (continuousFocusPreference != null) {
				continuousFocusPreference.setEnabled(!state);
			}
			if (extraPreference != null) {
				extraPreference.setEnabled(!state);
			}
			preference.setSummary(context.getString(af.az, new Object[] { scanner.getLabel() }));

			// checkCamera is false here, so only the scanner's intent decides; settingsPreference
			// is still null during the first bind.
			updateDependentEnabled(settingsPreference, scanner, false);
		}
		// Reached for every accepted key, including the replays from bindScreen.
		if (changeListener != null) {
			changeListener.onPreferenceValueChanged(preference, value);
		}
		return true;
	}

	public final CaptureOption getSelectedScanner() {
		String id = preferences.getStringResource(ScannerPreferences.cameraScanner, af.b);
		return getScannerByName(id);
	}

	/**
	 * Falls back to the registry default when the id is null, unknown, or its lookup throws; a
	 * throw is logged with the id.
	 */
	public final CaptureOption getScannerByName(String id) {
		CaptureOption scanner = null;
		if (id != null)
			try {
				scanner = scannerFactory.findById(id);
			} catch (Throwable e) {
				logger.error("Error while creating barcode scanner from %s", e, new Object[] { id });
			}
		if (scanner == null) {
			return scannerFactory.getDefault();
		}
		return scanner;
	}

	/**
	 * Writes value as the selected scanner id and returns the result of putAsString.
	 */
	public final boolean matchesScanner(Object value) {
		return this.preferences.putAsString(ScannerPreferences.cameraScanner, value);
	}

	public final boolean isScanAreaEnabled() {
		return this.preferences.getBooleanResource(ScannerPreferences.batchEnabled, x.b);
	}

	public final boolean setScanAreaEnabled(Object value) {
		return this.preferences.putBooleanObject(ScannerPreferences.batchEnabled, value);
	}

	public final long getScanDelay() {
		return this.preferences.getLongResource(ScannerPreferences.batchPause, ab.b);
	}

	/**
	 * Converts value through its string form to a long, with 0 as the parse default and null
	 * passed as null, then stores it as text under the batch-pause key.
	 */
	public final boolean setScanDelay(Object value) {
		Long defaultValue = Long.valueOf(0L);

		return this.preferences.putAsString(ScannerPreferences.batchPause, Long.valueOf(ParseUtils.parseLong((value == null ? null : value.toString()), defaultValue).longValue()));
	}

	private boolean isFrontLightOn() {
		return this.preferences.getBooleanResource(ScannerPreferences.flashEnabled, x.e);
	}

	/**
	 * Derives ON or OFF from the flash checkbox and writes it under the ZXing front light key.
	 */
	private void saveFrontLightMode() {
		FrontLightMode mode = isFrontLightOn() ? FrontLightMode.ON : FrontLightMode.OFF;

		this.preferences.putAsString("preferences_front_light_mode", mode.toString());
	}

	public final boolean isRotationLocked() {
		return this.preferences.getBooleanResource(ScannerPreferences.flashLegacyMode, x.f);
	}

	/**
	 * Only ON yields true; every other mode yields false.
	 */
	public static boolean isOn(FrontLightMode mode) {
		switch (mode) {
		case ON:
			return true;
		}
		return false;
	}

	public final boolean isExtraEnabled() {
		return this.preferences.getBooleanResource(ScannerPreferences.removeSymbologyId, x.i);
	}

	public final boolean isBeepEnabled() {
		return this.preferences.getBooleanResource(ScannerPreferences.silentScan, x.j);
	}

	/**
	 * Writes the negation of the value read under the silentScan key, so true there stores false
	 * as the beep setting.
	 */
	private void saveBeep() {
		this.preferences.putBoolean("preferences_play_beep", !isBeepEnabled());
	}

	public final boolean isInvertScan() {
		return this.preferences.getBooleanResource(ScannerPreferences.invertScan, x.g);
	}

	/**
	 * Copies the value unchanged, unlike the inverting save methods, then logs what was stored.
	 */
	private void saveInvertScan() {
		this.preferences.putBoolean("preferences_invert_scan", isInvertScan());
		logger.warn("***** updateInvertScan_ToZxing: %s -> %s", new Object[] { "preferences_invert_scan", Boolean.valueOf(this.preferences.getBoolean("preferences_invert_scan", false)) });
	}

	public final boolean isBarcodeSceneMode() {
		return this.preferences.getBooleanResource(ScannerPreferences.barcodeSceneMode, x.a);
	}

	private void saveBarcodeSceneMode() {
		// The ZXing key is a disable flag, so the value is inverted: scene mode on writes false.
		this.preferences.putBoolean("preferences_disable_barcode_scene_mode", !isBarcodeSceneMode());
		logger.warn("***** updateBarcodeSceneMode_ToZxing: %s -> %s", new Object[] { "preferences_disable_barcode_scene_mode",
				Boolean.valueOf(this.preferences.getBoolean("preferences_disable_barcode_scene_mode", true)) });
	}

	public final boolean isMeteringEnabled() {
		return this.preferences.getBooleanResource(ScannerPreferences.metering, x.h);
	}

	private void saveMetering() {
		// Inverted the same way: metering on writes false to the disable key.
		this.preferences.putBoolean("preferences_disable_metering", !isMeteringEnabled());
		logger.warn("***** updateMetering_ToZxing: %s -> %s", new Object[] { "preferences_disable_metering",
				Boolean.valueOf(this.preferences.getBoolean("preferences_disable_metering", true)) });
	}

	public final boolean isExposureEnabled() {
		return this.preferences.getBooleanResource(ScannerPreferences.exposure, x.d);
	}

	private void saveExposure() {
		// Exposure on writes false to the disable key.
		this.preferences.putBoolean("preferences_disable_exposure", !isExposureEnabled());
		logger.warn("***** updateExposure_ToZxing: %s -> %s", new Object[] { "preferences_disable_exposure",
				Boolean.valueOf(this.preferences.getBoolean("preferences_disable_exposure", true)) });
	}

	public final boolean isContinuousFocus() {
		return this.preferences.getBooleanResource(ScannerPreferences.continuousFocus, x.c);
	}

	private void saveContinuousFocus() {
		// Continuous focus on writes false to the disable key.
		this.preferences.putBoolean("preferences_disable_continuous_focus", !isContinuousFocus());
		logger.warn("***** updateContinuousFocus_ToZxing: %s -> %s", new Object[] { "preferences_disable_continuous_focus",
				Boolean.valueOf(this.preferences.getBoolean("preferences_disable_continuous_focus", true)) });
	}

	public final boolean isAutoFocus() {
		// Its default is Boolean.TRUE, so auto focus counts as on until a value is stored.
		return this.preferences.getBooleanOrDefault(ScannerPreferences.autoFocusEnabled, Boolean.TRUE);
	}

	private void saveAutoFocus() {
		// Copies the auto-focus value unchanged into the ZXing key.
		this.preferences.putBooleanObject("preferences_auto_focus", Boolean.valueOf(isAutoFocus()));
	}

	public final ScannerMode getFocusMode() {
		String name = this.preferences.getStringResource(ScannerPreferences.autoFocusMode, af.a);
		// Normal is passed as the fallback for a stored name that matches no mode.
		return ScannerMode.valueOfOrDefault(name, ScannerMode.Normal);
	}

	public final String getScannerKey() {
		String value = this.preferences.getString(ScannerPreferences.defaultCharset, (String) null);
		// Nothing stored and the stored text DEFAULT both give null.
		if ((value == null) || (value.equals("DEFAULT"))) {
			return null;
		}
		return value;
	}

	/**
	 * Writes value under the defaultCharset key and returns putAsString's result.
	 */
	public final boolean matchesScannerKey(Object value) {
		return this.preferences.putAsString(ScannerPreferences.defaultCharset, value);
	}

	public final Collection getFormats() {
		ArrayList names = new ArrayList();

		// Names from both sets go into a list, so a name stored in both appears twice in the
		// result.
		names.addAll(this.preferences.getStringSet(ScannerPreferences.barcode1dList, new HashSet()));

		names.addAll(this.preferences.getStringSet(ScannerPreferences.barcode2dList, new HashSet()));
		Object formats;
		// no selection at all means every format
		if (names.size() == 0) {
			formats = new ArrayList(Arrays.asList(BarcodeFormat.values()));
		} else {
			formats = new ArrayList();
			for (int i = 0; i < names.size(); i++)
				((ArrayList) formats).add(BarcodeFormat.valueOf((String) names.get(i)));
		}
		return (Collection) formats;
	}

	public final long getSizeLimit() {
		// bindScreen shows this value in the autoFocusDelay entry's summary.
		return this.preferences.getLongResource(ScannerPreferences.autoFocusDelay, ab.a);
	}

	public final void setScannerEnabled(boolean enabled) {
		this.scannerEnabled = enabled;
		// Applied at once if the scanner list is bound; bindScreen also applies it on the next
		// bind.
		if (this.scannerPreference != null)
			this.scannerPreference.setEnabled((this.supported) && (this.scannerEnabled));
	}

	// copies the current settings into the keys read by the ZXing capture code
	public final void saveAll() {
		saveFrontLightMode();
		saveBeep();
		saveInvertScan();
		saveBarcodeSceneMode();
		saveMetering();
		saveExposure();
		saveAutoFocus();
		saveContinuousFocus();
	}

	/**
	 * Recomputes the focus summary and enabled states from storage without going through
	 * onPreferenceChange or the callback.
	 */
	public final void refreshState() {
		updateFocusSummary(getFocusMode());

		if (dependentPreference != null) {
			dependentPreference.setEnabled(isFrontLightOn());
		}
		updateAutoFocusEnabled(isAutoFocus(), isContinuousFocus());
	}

	/**
	 * Picks the summary for the three listed modes and shows --- for any other; does nothing until
	 * bindScreen has kept the focus mode entry.
	 */
	private void updateFocusSummary(ScannerMode mode) {
		if (focusModePreference != null) {
			String summary;
			switch (mode) {
			case Normal:
				summary = context.getString(af.at);
				break;
			case Legacy:
				summary = context.getString(af.as);
				break;
			case Compatibility:
				summary = context.getString(af.ar);
				break;
			default:
				summary = "---";
			}

			focusModePreference.setSummary(summary);
		}
	}

	/**
	 * Example: auto focus on with continuous focus off enables the delay entry; continuous focus
	 * on disables it whatever auto focus is.
	 */
	private void updateAutoFocusEnabled(boolean autoFocus, boolean continuousFocus) {
		if (limitPreference != null)
			limitPreference.setEnabled((autoFocus) && (!continuousFocus));
	}

	/**
	 * Replaces any earlier callback; null stops notification.
	 */
	public final void setChangeListener(PreferenceChangeCallback listener) {
		changeListener = listener;
	}
}
