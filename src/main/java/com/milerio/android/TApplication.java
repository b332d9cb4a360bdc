/*
 * Base Application that sets up logging, licensing, preferences and billing in onCreate, and
 * supplies version and device identity details to the rest of the app. onCreate runs in a fixed
 * order: logger level, the setupFilters hook, license manager creation, AppInfo.init, preferences
 * and backup setup with the configurePreferences hook, billing, then the license listener and
 * revalidation. AppInfo.init calls back into this class, so the license manager must exist first.
 * Its getDisplayName call also creates the device id provider that the direct field readers need
 * later. Version data and the debuggable flag are looked up once and cached.
 */
package com.milerio.android;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.milerio.android.activity.GooglePlayBillingLicense;
import com.milerio.android.license.LicenseInfo;
import com.milerio.android.license.LicenseValidator;
import com.milerio.android.permission.PermissionItem;
import com.milerio.android.permission.PermissionRegistry;
import com.milerio.android.preference.BackupManager;
import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.android.util.DesDecryptor;
import com.milerio.android.util.EncryptionMethod;
import com.milerio.android.vending.billing.BillingEnvironment;
import com.milerio.android.vending.billing.activity.IabListActivity;
import com.milerio.android.vending.billing.util.ValidationError;
import com.milerio.commons.info.Descriptor;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.license.moas.LicenseVerifier;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;

/**
 * TApplication
 * 
 * Base application class: logging, version information, device
 * identification, licensing and billing setup.
 */
public class TApplication extends Application implements Descriptor {

	// Static product IDs for testing in-app billing
	public static final String[] testProductIds = { //
	"android.test.purchased",
	"android.test.refunded",
	"android.test.canceled",
	"android.test.item_unavailable" };

	/* Application-wide logger */
	private static Logger logger = LoggerFactory.getLogger("EXAMPLE-CO");
	/**
	 * Cached per process and shared across instances; null means not yet determined.
	 */
	private static Boolean debuggable = null;

	/*----------------------------------------------------------------------- */
	private DeviceIdProvider deviceIdProvider = null;
	/**
	 * Stays 0 until getPackageVersionName has run. It also stays 0 if the package lookup failed.
	 */
	private int versionCode;
	/**
	 * null means the package lookup has not run yet; getPackageVersionCode relies on this to
	 * trigger the lookup.
	 */
	private String versionName = null;
	/**
	 * Stays null until isBillingAvailable first computes it.
	 */
	protected Boolean billingAvailable = null;

	@Override
	public void onCreate() {
		super.onCreate();

		/* Configure the global application logger */
		logger.setLevel(this.isDebuggable() ? (short) 0 : (short) 3);

		// The default setupFilters ignores the permission items; subclasses may override it.
		this.setupFilters(PermissionRegistry.getItems());

		/* Create the license manager instance */
		this.licenseManager = this.createLicenseManager();

		/*
		 * Initialize the Info Object, preferences provider and the predefined
		 * filters
		 */
		AppInfo.init(this);

		// Creates preferences only when none has been assigned yet.
		if (this.preferences == null) {
			this.preferences = new DefaultedPreferences(this);
		}

		BackupManager backupManager = BackupManager.create(this, this.preferences);

		/*
		 * Create application specific preference filters to change defaults
		 */
		configurePreferences(backupManager);

		// apply is called only after configurePreferences has been given the manager.
		backupManager.apply();

		/*
		 * If billing is supported, initialize Google Billing
		 */
		this.initBilling();

		// getLicenseState runs after initBilling so that a billing helper created there can hand
		// over its pending validation error. isBillingSupported, called inside getLicenseState,
		// needs the license manager set above.
		this.licenseManager.setListener(this.getLicenseState());

		// The listener is set before revalidate is called.
		this.licenseManager.revalidate();

	}

	public final boolean isDemoPackage() {
		// Example: a package name ending in ".demo" counts as demo. AppInfo copies this value at
		// init.
		return super.getPackageName().endsWith(".demo");
	}

	protected void setupFilters(List<PermissionItem> itemList) {
	}

	public String getAppName() {
		return "EXAMPLE-CO Application";
	}

	/* --------------------------------------------------------------------- */
	/* Lazily creates the device identifier provider for the running API level */
	private DeviceIdProvider getDeviceIdProvider() {
		// Created on first use with DeviceIdProviderFactory for the running API level, then
		// reused.
		if (this.deviceIdProvider == null) {
			this.deviceIdProvider = DeviceIdProviderFactory.create(this);
		}
		return this.deviceIdProvider;
	}

	public final String getPackageVersionName() {
		if (this.versionName != null) {
			return this.versionName;
		}

		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// versionCode is filled in by the same lookup, which is why the code getters go
			// through this method.
			this.versionName = pInfo.versionName;
			this.versionCode = pInfo.versionCode;
		} catch (Throwable tw) {
			logError("Error in setting version", tw);
			// Setting "none" stops later calls from retrying the lookup; versionCode then stays 0.
			this.versionName = "none";
		}

		return this.versionName;
	}

	public final String getVersionString() {
		// Java evaluates the left operand first, so the lookup has filled versionCode before it is
		// read. Example: name "2.1" and code 34 give "2.1.34".
		return this.getPackageVersionName() + '.' + this.versionCode;
	}

	public final int getPackageVersionCode() {
		// Triggers the single package lookup when it has not run yet.
		if (this.versionName == null) {
			this.getPackageVersionName();
		}

		return this.versionCode;
	}

	/*----------------------------------------------------------------------- */

	public final boolean hasInternetPermission() {
		return this.getDeviceIdProvider().checkPermission("android.permission.INTERNET");
	}

	public final boolean isActivityRegistered(Class activityClass) {
		ActivityInfo ai = null;
		try {
			ComponentName componentName = new ComponentName(this, activityClass);
			PackageManager pm = this.getPackageManager();
			ai = pm.getActivityInfo(componentName, 0);
		} catch (PackageManager.NameNotFoundException nnfe) {
			// The activity is not declared in the manifest. Any other failure is logged and also
			// gives false.
			return false;

		} catch (Throwable ex) {
			logError("Error while resolving " + activityClass, ex);
			return false;
		}

		return ai != null;
	}

	@SuppressLint("NewApi")
	private boolean isDebuggable() {
		if (debuggable == null) {
			try {
				// Only a successful read is cached. If it throws, false is returned and the next
				// call tries again.
				debuggable = (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
			} catch (Throwable tw) {
				logError("Error in setting version", tw);
				return false;
			}
		}

		return debuggable;
	}

	/* --------------------------------------------------------------------- */
	public static void logI(String i) {
		logger.info(i);
	}

	public static void logW(String w) {
		logger.error(w);
	}

	public static void logError(String msg, Throwable tw) {
		logger.error(msg, tw);
	}

	/* --------------------------------------------------------------------- */

	public static String getLocale() {
		String locale;
		Locale current = Locale.getDefault();

		if (current == null) {
			current = Locale.US;
		}

		String language = current.getLanguage();
		String country = current.getCountry();
		// Only Chinese keeps the country, in resource-qualifier form: zh_CN gives "zh-rCN", while
		// de_DE gives just "de".
		if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language)) {
			locale = language + "-r" + country;
		} else {
			locale = language;
		}

		return locale;
	}

	/**
	 * Returns the asset base URL of the localized HTML folder, e.g.
	 * "file:///android_asset/html-en/".
	 * 
	 * @param path
	 *            text that is searched for the current locale; if the locale
	 *            is not contained, English is used.
	 */
	@Deprecated
	public static String getLocalizedHtmlPath(String path) {
		/* Search for the desired language in the path */
		String locale = getLocale();

		// This is a plain substring test. With path "de,en,es," and locale "de" the result ends in
		// "html-de/"; with locale "fr" it ends in "html-en/".
		if (!path.contains(locale)) {
			/* Default to english */
			locale = "en";
		}

		return ("file:///android_asset/" + "html-" + locale + "/");
	}

	/* --------------------------------------------------------------------- */
	public final boolean isBillingAvailable() {
		if (this.billingAvailable == null) {
			// Levels below FROYO (8) never have billing. Otherwise the result depends on
			// GooglePlayBillingLicense being registered, and it is cached for later calls.
			if (this.getDeviceIdProvider().getApiLevel() < Build.VERSION_CODES.FROYO) {
				this.billingAvailable = Boolean.FALSE;
			} else {
				this.billingAvailable = this.isActivityRegistered(GooglePlayBillingLicense.class);
			}
		}

		return this.billingAvailable;
	}

	public static String[] getTestProductIds() {
		// Returns the shared array itself, so a change made by one caller is seen by all callers.
		return testProductIds;
	}

	/* --------------------------------------------------------------------- */
	/* LicenseManager Management */

	private LicenseInfo licenseManager = null;

	public final LicenseInfo getLicenseManager() {
		// null until onCreate has run createLicenseManager.
		return this.licenseManager;
	}

	protected LicenseInfo createLicenseManager() {
		// Subclasses can override this to supply their own LicenseInfo; onCreate calls it once.
		return new LicenseInfo(this);
	}

	/**
	 * @return the versionCode
	 */
	@Override
	public final int getVersionCode() {
		// Read from resources. getPackageVersionCode reads the package manager instead, so the two can
		// differ.
		return this.getResources().getInteger(R.integer.version_code);
	}

	/**
	 * @return the versionName
	 */
	@Override
	public final String getVersionName() {
		return this.getString(R.string.version_name);
	}

	@Override
	public int getProductId() {
		return this.getResources().getInteger(R.integer.product_id);
	}

	@Override
	public final String getDisplayName() {
		return this.getDeviceIdProvider().getDeviceIdOrFallback();
	}

	/*--------------------------------------------------------------*/
	public final boolean hasValidDeviceId() {
		// Only the "---" result counts as invalid; OreoDeviceIdProvider gives it when reading the
		// serial is denied.
		return !TextUtils.equals(this.getDeviceIdProvider().getDeviceIdOrFallback(), "---");
	}

	public final String getAndroidId() {
		// Needs the provider to exist already, which AppInfo.init in onCreate ensures by calling
		// getDisplayName. The same holds for the two getters below.
		return this.deviceIdProvider.getAndroidIdValue();
	}

	public final String getSerialNumber() {
		return this.deviceIdProvider.getSerialNumber(true);
	}

	public final String getImei() {
		return this.deviceIdProvider.getImei();
	}

	/*--------------------------------------------------------------*/

	public static X509Certificate getSigningCertificate() {
		try {
			// Any failure, not only a missing file, is logged and gives null.
			return LicenseVerifier.loadCertificate("CERT.RSA");

		} catch (Throwable thw) {
			logger.error("Error while reading the application certificate: see in your META-INF", thw);
		}

		return null;
	}

	private BillingEnvironment billingHelper;
	private DefaultedPreferences preferences = null;

	/**
	 * Hook for subclasses to define the preference filters of this
	 * application.
	 */
	protected void configurePreferences(BackupManager bm) {
		// The default only logs a warning; subclasses register their filters on the given manager.
		logger.error("Initialization Warning: No preference filters defined!");
	}

	public final BillingEnvironment getBillingHelper() {
		return this.billingHelper;
	}

	/**
	 * Initializes the billing environment, when billing is supported.
	 * <p>
	 * If the billing helper object is unset (NULL), it is created.
	 * <p>
	 * Then, if the billing helper is valid, its state is ensured and the
	 * connection is started.
	 */
	public final void initBilling() {
		// Billing counts as supported when IabListActivity is registered and an IAB license is
		// present. Otherwise no helper is created.
		if (!this.isBillingSupported()) {
			return;
		}
		if (this.billingHelper == null) {
			// The default createBillingHelper returns null, so nothing connects unless a subclass
			// overrides it.
			this.billingHelper = this.createBillingHelper();
		}
		if (this.billingHelper != null) {
			// ensureState runs before connect, whether the helper already existed or was just
			// created. Repeated calls reuse the same helper.
			this.billingHelper.ensureState();
			this.billingHelper.connect();
		}

	}

	public final boolean isBillingSupported() {
		if (!this.isActivityRegistered(IabListActivity.class)) {
			return false;
		}

		// Requires the license manager, so this must not be called before onCreate has created it.
		return (this.licenseManager.getIabLicense() != null);
	}

	public BillingEnvironment createBillingHelper() {
		return null;
	}

	/**
	 * @return the decrypted text, or an empty string if decryption fails
	 */
	public String decryptScanData() {
		// Returned unchanged if decryption throws a GeneralSecurityException; other exceptions
		// propagate to the caller.
		String result = "";
		String cipherText = "14SqlRrir3TDeZK16isInHtp1s+YJ8SpA010KxjxyxrOo/zQ8+775BV0funNK8k02T00Ab6Qkisv7QD1irgm3qo04OOypSeYSUZNBDr7HtqYDoDhSFBhDNJn5aalG1kI4HtPc2BoEOk97d8QJf7tsiQ0/zGEJj6u5ikJBjLYRaWZyNiHPia2E6RvIE4KMQ7UPlWiP567NkwqZtteROy4rKN28No+GRjsfwE55ktsE+v5BVPAmSBPYybuONjpFd/cZWYVySP2uUgSxzjO+4hl98nse3JRFxiWWAsd1jnppZw=";

		try {
			result = DesDecryptor.create(EncryptionMethod.EM_DES, "PLACEHOLDER_KEY").decrypt(cipherText);
		} catch (GeneralSecurityException e) {
			;
		}

		return result;
	}

	public final LicenseValidator getLicenseState() {
		// Without a billing helper, the validator gets a null error.
		ValidationError error = null;
		if (this.billingHelper != null) {
			error = this.billingHelper.takePendingResult();
		}
		return LicenseValidator.getInstance(this.isBillingSupported(), this.licenseManager, error);
	}

	@Deprecated
	public static String getSupportedLanguages() {
		// Entries follow getLocale's format, such as "zh-rCN", and end with a trailing comma,
		// which suits getLocalizedHtmlPath's substring test.
		return "de,en,es,it,zh-rCN,";
	}
}
