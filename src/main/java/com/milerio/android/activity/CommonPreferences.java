/*
 * Settings activity that inflates a preference XML resource, registers itself as click listener on
 * a fixed set of keys, and turns those clicks into actions: opening pages or activities, copying
 * the system id, importing or exporting preferences, and checking the license. License checks go
 * through the application's LicenseInfo, which reports back through the shared static
 * LicenseValidationHandler; this activity is that handler's listener only between onResume and
 * onPause. A ProgressDialog marks a running check, and onValidationResult acts only while it is
 * set. Results are shown as managed dialogs identified by the DIALOG_* ids, and onPrepareDialog
 * rebuilds the license texts each time they are shown.
 */
package com.milerio.android.activity;

import static com.milerio.android.preference.CommonPreferenceKeys.ABOUT;
import static com.milerio.android.preference.CommonPreferenceKeys.LICENSE;
import static com.milerio.android.preference.CommonPreferenceKeys.MANUAL;
import static com.milerio.android.preference.CommonPreferenceKeys.NEWS;
import static com.milerio.android.preference.CommonPreferenceKeys.PASSWORD;
import static com.milerio.android.preference.CommonPreferenceKeys.PERMISSIONS;
import static com.milerio.android.preference.CommonPreferenceKeys.PREFERENCES_EXPORT;
import static com.milerio.android.preference.CommonPreferenceKeys.PREFERENCES_IMPORT;
import static com.milerio.android.preference.CommonPreferenceKeys.PRIVACY_POLICY;
import static com.milerio.android.preference.CommonPreferenceKeys.SYSTEMID;
import static com.milerio.android.preference.CommonPreferenceKeys.VERSION;
import static com.milerio.android.preference.CommonPreferenceKeys.VIDEOS;
import static com.milerio.android.preference.CommonPreferenceKeys.WELCOME;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.milerio.android.AppInfo;
import com.milerio.android.R;
import com.milerio.android.TApplication;
import com.milerio.android.license.LicenseInfo;
import com.milerio.android.license.LicenseType;
import com.milerio.android.license.LicenseValidationHandler;
import com.milerio.android.license.ValidationListener;
import com.milerio.android.permission.AskPermissionManager;
import com.milerio.android.preference.BackupException;
import com.milerio.android.preference.BackupManager;
import com.milerio.android.util.FileUtils;
import com.milerio.android.util.NetworkUtils;
import com.milerio.android.vending.billing.activity.IabListActivity;
import com.milerio.android.view.AssetWebView;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonPreferences extends PreferenceActivity implements
		ValidationListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Static so that the static bindPreferenceListeners can report a missing required preference
	 * as well.
	 */
	public static Logger log = LoggerFactory.getLogger("TEC-IT CommonsPreferences");

	/**
	 * Ids for the managed dialogs built in onCreateDialog; showDialog reuses a dialog once
	 * created, so DIALOG_VALID and DIALOG_INVALID get fresh text in onPrepareDialog.
	 */
	private static final int DIALOG_ABOUT = 1;
	private static final int DIALOG_CREDITS = 2;
	private static final int DIALOG_BUY = 3;
	private static final int DIALOG_VALID = 5;
	private static final int DIALOG_STATUS = 6;
	private static final int DIALOG_INVALID = 8;

	/**
	 * XML resource inflated in onCreate; subclasses pass their own through the protected
	 * constructor.
	 */
	private int preferencesResId;
    /**
     * Shared by every instance; null means not yet computed. Once set by addManualLicenseButton it
     * keeps its value: true only when the app has the internet permission and registers the
     * ManualLicense activity.
     */
    private static Boolean manualLicenseAvailable;
    /**
     * One handler for all instances, given to LicenseInfo in checkLicense; onResume sets this
     * activity as its listener and onPause clears it.
     */
    private static LicenseValidationHandler licenseBinder = new LicenseValidationHandler(false);
    
    /**
     * Non-null only while a license check is awaited; it is cleared when a result arrives or
     * through onDialogDismissed.
     */
    ProgressDialog progressDialog;

    
    /**
     * Uses the default common_preferences resource.
     */
    public CommonPreferences() {
    	this(R.xml.common_preferences);
    }
    
    protected CommonPreferences(int aPreferencesResId) {
    	preferencesResId = aPreferencesResId;
    }

    /** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any lookup, because bindPreferenceListeners searches the screen built
        // here.
        addPreferencesFromResource(preferencesResId);

        final PreferenceScreen screen = super.getPreferenceScreen();

        // The last argument is false, so a key missing from the XML is skipped and subclasses may
        // omit any of these. Only the click listener is attached; no change listener is set for
        // these keys.
        bindPreferenceListeners(screen, ABOUT, true, this, false, this, false);
        bindPreferenceListeners(screen, MANUAL, true, this, false, this, false);
        bindPreferenceListeners(screen, NEWS, true, this, false, this, false);
        bindPreferenceListeners(screen, VIDEOS, true, this, false, this, false);
        bindPreferenceListeners(screen, LICENSE, true, this, false, this, false);
        bindPreferenceListeners(screen, VERSION, true, this, false, this, false);
        bindPreferenceListeners(screen, WELCOME, true, this, false, this, false);
        bindPreferenceListeners(screen, PRIVACY_POLICY, true, this, false, this, false);
        bindPreferenceListeners(screen, PERMISSIONS, true, this, false, this, false);

        // The system id summary is filled once by calling onPreferenceChange directly; the null
        // value is never read there, only the key.
        final Preference pref = bindPreferenceListeners(screen, SYSTEMID, true, this, false, this, false);
        if (pref != null) {
        	onPreferenceChange(pref, null);
        }
        
        bindPreferenceListeners(screen, PREFERENCES_IMPORT, true, this, false, this, false);
        bindPreferenceListeners(screen, PREFERENCES_EXPORT, true, this, false, this, false);
        
        bindPreferenceListeners(screen, PASSWORD, true, this, false, this, false);

        // Hook for subclasses, run after all common listeners are bound.
        onPreferencesReady(savedInstanceState, screen);
	}
    
	/**
	 * Empty by default; subclasses can bind their own keys here, for example with bindPreference,
	 * which throws when a key is missing.
	 */
	protected void onPreferencesReady(Bundle savedInstanceState, PreferenceScreen screen) {
		// override
	}
	
    @Override
	protected void onResume() {
    	super.onResume();
    	// Route license results to this activity while it is visible, then let subclasses update
    	// the license display.
    	licenseBinder.setListener(this);
		refreshLicenseState();
	}
    
    @Override
	protected void onPause() {
		super.onPause();
    	// Detach this activity from the shared handler while it is not visible.
    	licenseBinder.setListener(null);
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only RESULT_OK is handled here; every result, handled or not, still reaches the
    	// superclass.
    	if (resultCode == Activity.RESULT_OK) {
    		switch (requestCode) {
    		
    			// License manual acquisition.
    			case 1:
    				data.getStringExtra("licenseDetail");
    				break;
    				
    				
    			// Preferences import.
    			case 111:
    				// The picked Uri is resolved to a file path, which is null when no path could
    				// be found.
    				String licence = FileUtils.getPathFromUri(this, data.getData());
					if (licence == null) {
						Toast.makeText(this, getString(R.string.preferences_import_no_file), Toast.LENGTH_LONG).show();
					} else {
						if(licence.startsWith("file://")) {
							licence = licence.substring(7);
						}
						
						BackupManager manager = BackupManager.getInstance();
						try {
							
							manager.importPreferences(licence);
							
							// After a successful import the activity is recreated from its own
							// intent so the screen shows the imported values; on BackupException
							// nothing restarts and the error text is shown.
							Intent myIntent = getIntent();
							finish();
							startActivity(myIntent);
							
							Toast.makeText(this, getString(R.string.preferences_import_success, licence), Toast.LENGTH_LONG).show();
						} catch (BackupException e) {
							Toast.makeText(this, getString(R.string.preferences_import_error, licence, e.getLocalizedMessage()), Toast.LENGTH_LONG).show();
						}
					}
    				break;
    		}
    	}

    	super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Dispatches on the key: every handled key returns true to consume the click, and an
		// unknown key returns false.
		String key = preference.getKey();

		if (key.equals(LICENSE)) {
			// Start in app billing only if it is supported.
			if (((TApplication) super.getApplication()).isBillingSupported() ) {
				// With billing supported, a network connection is needed to open the purchase
				// list. Without billing, checkLicense(true) runs instead, which also revalidates a
				// usable license in the EXPIRING state.
				if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
					startActivity(new Intent(this, IabListActivity.class));
				} else {
					Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
				}
			} else {
				checkLicense(true);
			}
			return true;
		}

		if (key.equals(ABOUT)) {
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		}
		
		if (key.equals(MANUAL)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getString(R.string.url_manual)));
			startActivity(intent);
			return true;
		}
		
		if (key.equals(NEWS)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getString(R.string.url_news)));
			startActivity(intent);
			return true;
		}
		
		if (key.equals(PRIVACY_POLICY)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getString(R.string.url_privacy_policy)));
			startActivity(intent);
			return true;
		}
		
		if (key.equals(PERMISSIONS)) {
			AskPermissionManager.getInstance(this, 0).openPreferences();
			
			return true;
		}

		if (key.equals(VERSION)) {
			// The resource flag chooses between the full AboutActivity and the DIALOG_ABOUT
			// dialog.
			if (getResources().getBoolean(R.bool.use_about_activity)) {
				startActivity(new Intent(this, AboutActivity.class));
			} else {
				showDialog(DIALOG_ABOUT);
			}
			return true;
		}
		
		if (key.equals(VIDEOS)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getString(R.string.url_videos)));
			startActivity(intent);
			return true;
		}

		if (key.equals(WELCOME)) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			intent.putExtra("backup-finished", true);
			
			startActivity(intent);
			return true;
		}
		
		if(key.equals(PREFERENCES_IMPORT)) {
			// The permission state is only checked, not requested; when it is denied, a toast
			// appears and no picker opens.
			int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		    if (permissionCheck == PackageManager.PERMISSION_DENIED) {
		        Toast.makeText(getApplicationContext(),
		                getApplicationContext().getResources().getString(R.string.permission_read_storage_denied), Toast.LENGTH_SHORT).show();
		    } else {
				FileUtils.openFilePicker(this, "*/*");
		    }
			return true;
		}
		
		if(key.equals(PREFERENCES_EXPORT)) {
			int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		    if (permissionCheck == PackageManager.PERMISSION_DENIED) {
		        Toast.makeText(getApplicationContext(),
		                getApplicationContext().getResources().getString(R.string.permission_write_storage_denied), Toast.LENGTH_SHORT).show();
		    } else {
				// The toast shows manager.getExportPath() either way; on BackupException it adds
				// the exception message.
				BackupManager manager = BackupManager.getInstance();
				try {
					
					Intent myIntent = getIntent();
					finish();
					startActivity(myIntent);
					
					manager.exportPreferences();
					Toast.makeText(this, getString(R.string.preferences_export_success, manager.getExportPath()), Toast.LENGTH_LONG).show();
				} catch (BackupException e) {
					Toast.makeText(this, getString(R.string.preferences_export_error, manager.getExportPath(), e.getLocalizedMessage()), Toast.LENGTH_LONG).show();
				}
		    }
			return true;
		}
		
		if(key.equals(PASSWORD)) {
			final Intent intent = new Intent(this, SettingsPasswordActivity.class);
			// Started in a new task and in CHANGE_PASSWORD mode.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(SettingsPasswordActivity.modeKey, PasswordMode.CHANGE_PASSWORD);
			startActivity(intent);

			return true;
		}

		if (key.equals(SYSTEMID)) {
			// The summary, which holds the display name, is copied with the title as label;
			// without a clipboard service nothing is copied, but the toast still appears.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(preference.getTitle(), preference.getSummary());
			if (clipboard != null) {
				clipboard.setPrimaryClip(clip);
			}
			Toast.makeText(this, R.string.system_id_copied, Toast.LENGTH_LONG).show();
			return true;
		}

		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Checked explicitly because onCreate calls this directly. newValue is ignored and the
		// result is always true, so a change is always accepted.
		if (preference == null) {
			throw new NullPointerException("Internal Error: preference must not be null");
		}

		// Only the system id preference is updated: its summary becomes the application's display
		// name.
		if (preference.getKey().equals(SYSTEMID)) {
			TApplication app = (TApplication) super.getApplication();
			preference.setSummary(app.getDisplayName());
		}
		return true;
	}

	/**
	 * Called when the activity resumes.
	 */
	protected void refreshLicenseState() {
		// Override it. 
	}
	
	/** 
	 * Rerun license checks and inform user. 
	 */
	public final void checkLicense(boolean force) {
		TApplication app = (TApplication) super.getApplication();
		LicenseInfo manager = app.getLicenseManager();

		// A usable expiry with force false, or any usable state other than EXPIRING, just shows
		// DIALOG_VALID and runs no check. For example, force true with an EXPIRING state falls
		// through to the purchase check and revalidation.
		long expiry = manager.getExpiry();
		if (LicenseInfo.isUsable(expiry)) {
			if (!force || (LicenseInfo.stateOf(expiry) != LicenseType.EXPIRING)) {
				// Show the current license state.
				super.showDialog(DIALOG_VALID);
				return;
			}
		}

		if (manager.needsPurchase()) {
			super.showDialog(DIALOG_BUY);
			return;
		}

		// Launch license check and inform it has started.
		manager.setListener(licenseBinder);

		// The dialog is cancelable and gets a PreferencesDismissListener; onValidationResult acts
		// only while progressDialog is non-null.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.license_checking));
		progressDialog.setCancelable(true);
		progressDialog.setOnDismissListener(new PreferencesDismissListener(this));
		
		progressDialog.show();

		// In the PENDING state no new revalidation is started; the dialog waits for a result on
		// the listener just set.
		if (LicenseInfo.stateOf(expiry) != LicenseType.PENDING) { 
			manager.revalidate();
		}
	}

	/**
	 * A dismissed progress dialog ends the wait: a result that arrives later is ignored.
	 */
	static void onDialogDismissed(CommonPreferences preferences) {
		preferences.progressDialog = null;
	}

	/**
	 * DIALOG_BUY and DIALOG_INVALID get fixed texts, and INVALID includes LicenseInfo's error
	 * message. Any other id gets the version line, a blank line, then a state message formatted
	 * with the expiry. Unlicensed with billing available gives the buy hint. Otherwise the license
	 * type code picks the text, with separate EXPIRING texts for some types and a fallback for
	 * unknown codes.
	 */
	private String getLicenseMessage(int dialogId, TApplication app) {
		
		if (dialogId == DIALOG_BUY) {
			return getString(R.string.license_purchase_required);
		}
		
		if (dialogId == DIALOG_INVALID) {
			String errorMessage = app.getLicenseManager().getErrorMessage();
			return getString(R.string.license_invalid, errorMessage);
		}
			
		LicenseInfo manager = app.getLicenseManager();
		int licenseType = manager.getLicenseType();
		long expiry = manager.getExpiry();

		int stateType = LicenseInfo.stateOf(expiry);

		int message;
		if ((stateType == LicenseType.UNLICENSED) && app.isBillingAvailable()) {
			message = R.string.license_buy_available;
		} else {
			switch (licenseType) {
			
			case 66:
				message = R.string.license_info_billing;
				
				break;
				
			case 70:
				message = R.string.license_info_full;
				
				if (stateType == LicenseType.EXPIRING) {
					message = R.string.license_info_full_expiring;
				}
				
				break;
				
			case 77:
				message = R.string.license_info_manual;

				if (stateType == LicenseType.EXPIRING) {
					message = R.string.license_info_manual_expiring;
				}
				
				break;
				
			case 79:
				if (stateType == LicenseType.EXPIRING) {
					message = R.string.license_info_moas_expiring;
				} else {
					message = R.string.license_info_moas;
				}
				
				break;
				
			default:
				message = R.string.license_info_unknown;
			}
		}

		// A fixed pattern with Locale.US keeps the date layout and digits independent of the
		// device language; the time zone is the device default.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

		return getString(R.string.about_version, app.getVersionString()) + "\n\n" + getString(message, formatter.format(new Date(expiry)));
	}

	private AlertDialog.Builder addManualLicenseButton(AlertDialog.Builder builder) {
		if (manualLicenseAvailable == null) {
			TApplication app = (TApplication) super.getApplication();
			
			// The activity registration is queried only when the internet permission is present.
			manualLicenseAvailable = app.hasInternetPermission();
			if (manualLicenseAvailable) {
				manualLicenseAvailable = app.isActivityRegistered(ManualLicense.class);
			}
		}
		if (manualLicenseAvailable) {
			builder.setNeutralButton(R.string.license_enter_manually, new ManualLicenseClickListener(this));
		}
		
		return builder;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	    switch (id) {
		case DIALOG_INVALID:
		case DIALOG_VALID:
			TApplication app = (TApplication) super.getApplication();
			
			AlertDialog alertDialog = (AlertDialog) dialog;
			alertDialog.setMessage(getLicenseMessage(id, app));
			
			break;
	    }
	}

	@Override
	public final void onValidationResult(int type, int result, String details, Throwable cause) {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
				
				if (result != 0) {
					super.showDialog(DIALOG_INVALID);
					
					return;
				}
				
				// Refresh UI.
				checkLicense(false);
			} catch (Throwable error) {
				log.error("Error while showing license validation result", error);
			}
		}
	}

	/**
	 * Variant for subclasses: this activity handles clicks and changes, and a missing key throws.
	 */
	protected final Preference bindPreference(PreferenceScreen screen, String key, boolean clickable, boolean changeable) {
		return bindPreferenceListeners(screen, key, clickable, this, changeable, this, true);
	}

	/**
	 * Looks up the key and attaches only the listeners that were asked for. A missing preference
	 * returns null, unless shouldBeAvailable is set: then it is logged as fatal and a
	 * NullPointerException is thrown.
	 */
	protected static Preference bindPreferenceListeners(PreferenceScreen screen, String key, boolean clickable, 
			Preference.OnPreferenceClickListener clickListener, boolean changeable, Preference.OnPreferenceChangeListener changeListener, boolean shouldBeAvailable) {
		Preference preference = screen.findPreference(key);
		if (preference == null) {
			if (shouldBeAvailable) {
			final String message = "Cannot find preference '" + key + "'.";
			log.fatal(message);
	
			throw new NullPointerException(message);
			}
			
			return preference;
		}
		
		if (clickable) {
			preference.setOnPreferenceClickListener(clickListener);
		}
		
		if (changeable) {
			preference.setOnPreferenceChangeListener(changeListener);
		}
		return preference;
	}

	/**
	 * Builds a preference that is not declared in XML; order -5000 puts it ahead of entries with
	 * higher order values. Its clicks go to a PreferenceClickListener, not to onPreferenceClick.
	 */
	protected final Preference createLicensePreference() {
		Preference preference = new Preference(this);
		
		preference.setOrder(-5000);
		
		preference.setTitle(R.string.license_preference_title);
		preference.setSummary(R.string.license_preference_summary);
		preference.setKey("PREF_MOAS_LICENSE");
		preference.setOnPreferenceClickListener(new PreferenceClickListener(this));

		return preference;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
	    switch (id) {
	    
	    case DIALOG_ABOUT: {
				TApplication app = (TApplication) getApplication();
				View content = LayoutInflater.from(this).inflate(R.layout.about_dialog, null);
				
				AlertDialog.Builder about = new AlertDialog.Builder(this)
				.setTitle(AppInfo.getInstance().getDeviceId())
				.setIcon(android.R.drawable.ic_dialog_info)
				.setCancelable(true)
				.setView(content)
				.setCancelable(true)
				.setNeutralButton(R.string.about_credits, new ShowDialogClickListener(this))
				.setPositiveButton(R.string.close, null);
				
				TextView tv = (TextView) content.findViewById(R.id.about_version);
				tv.setText(getString(R.string.about_version, app.getVersionString()));
				
				tv = (TextView) content.findViewById(R.id.about_copyright);
				String copyrightText = getString(R.string.about_copyright, getString(R.string.about_company));
				tv.setText(copyrightText);
				
				tv = (TextView) content.findViewById(R.id.about_links);
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				
				dialog = about.create();
				break;
	    }

		case DIALOG_CREDITS: {
			AssetWebView webView = new AssetWebView(this);
			// The credits page is loaded from the assets, with the supported languages passed
			// along.
			webView.loadAsset("credits.html", TApplication.getSupportedLanguages());
			
				AlertDialog.Builder about = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.credits_title))
				.setIcon(android.R.drawable.ic_dialog_info)
			.setCancelable(true)
			.setView(webView)
			.setCancelable(true)
			.setPositiveButton(R.string.close, null);
		
				dialog = about.create();
				break;
		}

	    case DIALOG_BUY: {
				TApplication app = (TApplication) getApplication();
				// Inform user what's the problem and how it can be solved.
				dialog = new AlertDialog.Builder(this)
				.setTitle(AppInfo.getInstance().getDeviceId())
				.setIcon(android.R.drawable.ic_dialog_info)
				.setCancelable(true)
				.setMessage(getLicenseMessage(id, app))
				.setPositiveButton(android.R.string.ok, new LicenseLinkClickListener(this))
				.setNegativeButton(android.R.string.cancel, null)
				.create();
				break;
	    }

		// VALID and STATUS share one builder. Billing availability adds a buy button, then the
		// manual-entry button may be added.
		case DIALOG_VALID:
		case DIALOG_STATUS: {
			TApplication app = (TApplication) getApplication();
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle(AppInfo.getInstance().getDeviceId())
			.setIcon(android.R.drawable.ic_dialog_info)
			.setCancelable(true)
			.setMessage(getLicenseMessage(id, app))
			.setPositiveButton(android.R.string.ok, null);

			if (app.isBillingAvailable()) {
				builder.setNeutralButton(R.string.license_buy, new LicenseLinkClickListener(this));
			}

			dialog = addManualLicenseButton(builder).create();
			break;
		}

		case DIALOG_INVALID: {
			TApplication app = (TApplication) getApplication();
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle(AppInfo.getInstance().getDeviceId())
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(getLicenseMessage(id, app))
			.setCancelable(true);
				
			// With billing, OK goes to the license link listener and Cancel is the neutral button;
			// without it, OK only closes the dialog and manual entry may be offered.
			if (app.isBillingAvailable()) {
				builder.setPositiveButton(android.R.string.ok, new LicenseLinkClickListener(this));
				builder.setNeutralButton(android.R.string.cancel, null);
			} else {
				builder.setPositiveButton(android.R.string.ok, null);
				addManualLicenseButton(builder);
			}
				
			dialog = builder.create();
			break;
		}
		}
		
		return dialog;
	}

}
