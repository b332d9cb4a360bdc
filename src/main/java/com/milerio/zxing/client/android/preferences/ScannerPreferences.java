package com.milerio.zxing.client.android.preferences;

import android.content.Context;

import com.google.zxing.client.android.ag;
import com.milerio.android.preference.AbstractPreferenceFilter;
import com.milerio.android.preference.BackupException;
import com.milerio.android.preference.DataType;
import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.android.util.ParseUtils;
import com.milerio.zxing.client.android.ScannerMode;
import com.milerio.zxing.client.android.ZxingPreferences;

import java.util.Properties;

/**
 * {@link DefaultedPreferences} filter for the ZXing camera scanner settings.
 */
public final class ScannerPreferences extends AbstractPreferenceFilter {

	/**
	 * Stored under "ZXING_VERSION"; the migrations below compare this stored version against 4.
	 */
	private static final String versionKey = prefixKey("VERSION");

	/**
	 * Defines the current scan mode for the camera scanner.
	 */
	public static final String cameraScanner = prefixKey("CAMERA_SCANNER");

	/**
	 * Defines the advanced camera scanner mode.
	 */
	public static final String cameraScannerAdvanced = prefixKey("CAMERA_SCANNER_ADVANCED");

	/**
     * Defines the list of 1D barcodes to decode.
     */
    public static final String barcode1dList = prefixKey("BARCODE_1D_LIST");

    /**
     * Defines the list of 2D barcodes to decode.
     */
    public static final String barcode2dList = prefixKey("BARCODE_2D_LIST");

	/**
	 * Defines the character set to be used for data-to-text interpretation.
	 */
	public static final String defaultCharset = prefixKey("DEFAULT_CHARSET");

	/**
	 * Instructs the delegate to remove the symbology id on the end of the decoded data.
	 */
	public static final String removeSymbologyId = prefixKey("REMOVE_SYMBOLOGY_ID");

    /**
     * If enabled, the torch can be enabled/disabled via the provided button
     */
    public static final String flashEnabled = prefixKey("FLASH_ENABLED");

    /**
     * If enabled, use legacy flash mode.
     */
    public static final String flashLegacyMode = prefixKey("FLASH_LEGACY_MODE");

    /**
     * If enabled, no audio will be played when the scanner decodes data
     */
    public static final String silentScan = prefixKey("SILENT_SCAN");

    /**
     * If enabled, every decoded bitmap will be inverted
     */
    public static final String invertScan = prefixKey("INVERT_SCAN");

	/**
	 * Set camera scene mode behavior.
	 */
	public static final String barcodeSceneMode = prefixKey("BARCODE_SCENE_MODE");

	/**
	 * Set camera metering behavior.
	 */
	public static final String metering = prefixKey("METERING");

	/**
	 * Set camera exposure behavior.
	 */
	public static final String exposure = prefixKey("EXPOSURE");

	/**
	 * If enabled, the auto focus trigger is enabled
	 */
	public static final String autoFocusEnabled = prefixKey("AUTO_FOCUS_ENABLED");

	/**
	 * The default AUTO_FOCUS scanner mode.
	 */
	public static final String autoFocusMode = prefixKey("AUTO_FOCUS_MODE");

	/**
	 * The auto focus delay.
	 */
	public static final String autoFocusDelay = prefixKey("AUTO_FOCUS_DELAY");

	/**
	 * If enabled, continuous focus is used.
	 */
	public static final String continuousFocus = prefixKey("CONTINUOUS_FOCUS");

    /**
     * If enabled, the batch scan is enabled.
     */
    public static final String batchEnabled = prefixKey("BATCH_ENABLED");

    /**
     * The batch pause.
     */
    public static final String batchPause = prefixKey("BATCH_PAUSE");

	/**
	 * Used only after a file import, to save the scanner settings once the import finishes.
	 */
	private ZxingPreferences settings;

	private ScannerPreferences(Context context) {
		// "ZXING" group with current schema version 4; the legacy migrations below only act on
		// data stored under a version below 4.
		super("ZXING", versionKey, 4);
		this.settings = ZxingPreferences.getInstance(context);
	}

	/**
	 * Each call builds a new filter and registers every field again; nothing is cached.
	 */
	public static ScannerPreferences getInstance(Context context) {
		return create(context);
	}
	
	private static ScannerPreferences create(Context context) {

		final ScannerPreferences pf = new ScannerPreferences(context);
		
		// A BackupException stops registration at the failing field and is only logged, so the
		// returned filter can hold fewer fields and no resource file.
		try {
			//
			// Configure all known preferences fields
			pf.addField(cameraScanner, DataType.DT_STRING);
			pf.addField(barcode1dList, DataType.DT_STRINGSET_API_V11);
			pf.addField(barcode2dList, DataType.DT_STRINGSET_API_V11);
			pf.addField(defaultCharset, DataType.DT_STRING);
			pf.addField(removeSymbologyId, DataType.DT_BOOLEAN);
			pf.addField(flashEnabled, DataType.DT_BOOLEAN);
			pf.addField(flashLegacyMode, DataType.DT_BOOLEAN);
			pf.addField(silentScan, DataType.DT_BOOLEAN);
			pf.addField(invertScan, DataType.DT_BOOLEAN);
			// Scene mode, metering and exposure are registered as booleans, not as mode names.
			pf.addField(barcodeSceneMode, DataType.DT_BOOLEAN);
			pf.addField(metering, DataType.DT_BOOLEAN);
			pf.addField(exposure, DataType.DT_BOOLEAN);
			pf.addField(autoFocusMode, DataType.DT_STRING);
			pf.addField(autoFocusEnabled, DataType.DT_BOOLEAN);
			pf.addField(autoFocusDelay, DataType.DT_LONG);
			pf.addField(continuousFocus, DataType.DT_BOOLEAN);
            pf.addField(batchEnabled, DataType.DT_BOOLEAN);
            pf.addField(batchPause, DataType.DT_LONG);
			pf.registerResourceFile(ag.a);

		} catch(BackupException e) {
			AbstractPreferenceFilter.getLogger().error(e.getMessage());
		}
		// All done
		return pf;
	}

	@Override
	protected void migrateLegacyFields(DefaultedPreferences sf) {
		// Keep in step with the Properties overload: both must map the old key the same way.
		int prefsVersion = readPreferenceVersion(sf);
		if (prefsVersion < 4) {
			// The old boolean key maps true to Compatibility and false to Legacy, and is then
			// removed so only autoFocusMode remains.
			if (sf.contains("ZXING_AUTO_FOCUS_COMPATIBILITY_MODE")) {
				boolean value = sf.getBooleanOrDefault("ZXING_AUTO_FOCUS_COMPATIBILITY_MODE", Boolean.FALSE);
				if (value) {
					sf.putAsString(autoFocusMode, ScannerMode.toName(ScannerMode.Compatibility));
				} else {
					sf.putAsString(autoFocusMode, ScannerMode.toName(ScannerMode.Legacy));
				}
				sf.remove("ZXING_AUTO_FOCUS_COMPATIBILITY_MODE");
			}
		}
	}

	@Override
	protected void migrateLegacyFields(Properties sf) {
		// Same migration for a Properties backup, where the old value arrives as a string and must
		// be parsed.
		int prefsVersion = readPreferenceVersion(sf);
		if (prefsVersion < 4) {
			if (sf.containsKey("ZXING_AUTO_FOCUS_COMPATIBILITY_MODE")) {
				String value = sf.getProperty("ZXING_AUTO_FOCUS_COMPATIBILITY_MODE");
				// Anything that parses as false, including the FALSE fallback, becomes Legacy.
				boolean b = ParseUtils.parseBoolean(value, Boolean.FALSE);
				if (b) {
					sf.setProperty(autoFocusMode, ScannerMode.toName(ScannerMode.Compatibility));
				} else {
					sf.setProperty(autoFocusMode, ScannerMode.toName(ScannerMode.Legacy));
				}
				sf.remove("ZXING_AUTO_FOCUS_COMPATIBILITY_MODE");
			}
		}
	}

	@Override
	public void onFinished_fromFileToInternal() {
		this.settings.saveAll();
	}

	/**
	 * Prefix a preference key
	 * @param key the key to modify
	 */
	private static String prefixKey(String key) {
		// For example "VERSION" becomes "ZXING_VERSION"; the legacy key
		// "ZXING_AUTO_FOCUS_COMPATIBILITY_MODE" already carries this prefix.
		return "ZXING_" + key;
	}

}
