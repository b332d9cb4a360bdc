package com.milerio.android.license;

import com.milerio.android.TApplication;
import com.milerio.android.resources.StringRes;
import com.milerio.android.vending.billing.LicenseChecker;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.license.License;
import com.milerio.license.LicenseListener;
import com.milerio.license.NoLicense;
import com.milerio.license.moas.LicenseStore;
import com.milerio.license.moas.ServerLicenseImpl;

import java.util.Calendar;

public class LicenseInfo
{
	/**
	 * Logger for all license related info output.
	 */
	protected static Logger logger = LoggerFactory.getLogger("TEC-IT LicenseInfo");

	/**
	 * The expiry date for a perpetual license.
	 */
	public static final long PERPETUAL_EXPIRY;
	/**
	 * Calendar months are zero-based, so 11 is the last month; clear() zeroes the milliseconds.
	 * The value depends on the device's default time zone.
	 */
	static
	{
		final Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(2099, 11, 31, 0, 0, 0);
		PERPETUAL_EXPIRY = calendar.getTimeInMillis();
	}

	private TApplication application;

	private String productName;

	/**
	 * Null until the first check; afterwards either an epoch-millisecond timestamp or a
	 * non-positive state code as read by stateOf.
	 */
	Long expiry;
	String errorMessage;
	LicenseListener listener;
	PlayBillingLicense playLicense;
	LicenseChecker iabLicense;

	/**
	 * Time of the last revalidation of an expired license; limits it to once
	 * per hour.
	 */
	private long lastCheckTime;

	/**
	 * License type.
	 */
	private int licenseType;

	/**
	 * Builds the license bean from the general application parameters.
	 *
	 * @param application
	 */
	public LicenseInfo(TApplication application)
	{
		this.application = application;
		this.productName = application.getString(StringRes.product_name);

		this.expiry = null;
		this.errorMessage = null;
		this.listener = null;
		this.playLicense = null;
		this.iabLicense = null;

		this.lastCheckTime = 0;
		this.licenseType = -1;
	}

	/**
	 * @return the application
	 */
	public TApplication getApplication()
	{
		return this.application;
	}

	/**
	 * Returns the license expiration timestamp in milliseconds.
	 *
	 * @return License expiration date as milliseconds since the epoch or a
	 *         non-positive state code.
	 */
	public final long getExpiry()
	{
		if (this.expiry == null)
		{
			// revalidate assigns expiry in applyLicense before returning, so the unboxing below
			// gets a value.
			this.revalidate();
		}
		else if (this.expiry > 5000)
		{
			// Values up to 5000 are treated as state codes and never rechecked here; only a real
			// timestamp in the past triggers revalidation.
			final long now = System.currentTimeMillis();
			if (this.expiry < now)
			{
				// At most one revalidation per hour (3,600,000 ms). lastCheckTime starts at 0, so
				// the first expired read revalidates at once.
				final long delta = now - this.lastCheckTime;
				if (delta > 60 * 60 * 1000L)
				{
					this.lastCheckTime = now;
					this.revalidate();
				}
			}
		}
		return this.expiry;
	}

	/**
	 * Starts the license validation process.
	 *
	 * @param redirectUrl
	 *            The data to set on the license before the validation, if not
	 *            null.
	 * @return True if the license validation process has been successfully
	 *         started, false otherwise.
	 */
	public final boolean validate(String redirectUrl)
	{
		// A fresh license source is created on every call.
		final License license = createLicenseSource();
		if (redirectUrl != null)
		{
			try
			{
				// Whatever is set here is replaced in applyLicense by the license's own expiry.
				this.expiry = -1L;
				license.setData(redirectUrl);
			}
			catch (final Exception e)
			{
				this.expiry = -3L;
				logger.error("License validation error while setting data", e);
				if (this.listener != null)
					this.listener.report(license,
							"Error while setting data", e);
			}
		}
		return this.applyLicense(license);
	}

	/**
	 * Restarts the license data validation.
	 *
	 * @return True if the license validation process has been successfully
	 *         started, false otherwise.
	 */
	public final boolean revalidate()
	{
		return this.applyLicense(this.createLicenseSource());
	}

	/**
	 * Play and in-app billing licenses are kept on this object. Any other license is disposed here
	 * unless validation started, in which case LicenseCallback disposes it after reporting.
	 */
	private boolean applyLicense(License license)
	{
		if (license instanceof PlayBillingLicense)
			this.playLicense = (PlayBillingLicense) license;
		else if (license instanceof LicenseChecker)
			this.iabLicense = (LicenseChecker) license;

		this.licenseType = license.getType();

		this.expiry = license.getExpiry();
		boolean result = false;

		// Only -1, unchecked data, triggers validation. Expiry becomes 0 (VALIDATING) first
		// because the callback may run before validate returns and acceptsLicense reads it; if
		// nothing started, -1 is restored.
		if (this.expiry == -1L)
		{
			this.expiry = 0L;
			result = license.validate(new LicenseCallback(this, this));
			if (!result)
			{
				this.expiry = -1L;
			}
		}

		if (!result && this.playLicense != license && this.iabLicense != license)
		{
			license.dispose();
		}

		return result;
	}

	/**
	 * @return The {@link License License} instance which should be used.
	 */
	protected License createLicenseSource()
	{
		// Without an override of createIabLicense this falls through to the server license, or
		// NoLicense for a demo package.
		License localLicense = getIabLicense();
		if (localLicense == null)
		{
			if (!this.application.isDemoPackage())
			{
				final ServerLicenseImpl serverLicense = new ServerLicenseImpl(
						this.application, logger);
				final String encryptionKey = this.application.decryptScanData();
				localLicense = new LicenseManager(this.application,
						encryptionKey, serverLicense,
						this.application.getString(StringRes.license_product_id),
						LicenseStore.open(this.application, this.productName, logger));
			}
			else
			{
				localLicense = new NoLicense();
			}
		}
		return localLicense;
	}

	/**
	 * Checks if a given {@link License License} instance can be accepted.
	 *
	 * @param license
	 *            The {@link License License} instance that could be accepted.
	 * @return True if the given {@link License License} instance can be
	 *         accepted. An invalid in-app billing license does not overwrite a
	 *         usable license.
	 */
	protected final boolean acceptsLicense(License license)
	{
		boolean result;
		// An invalid type-66 result is dropped while the current expiry is VALID or EXPIRED, so a
		// failed billing check does not replace a usable license. Anything else is taken over.
		if (this.stateOf(license.getExpiry()) == LicenseType.INVALID
				&& this.isUsable(this.expiry) && 66 == license.getType())
		{
			logger.info("Ignoring the upgrade in-app billing wrong license");
			result = false;
		}
		else
		{
			this.licenseType = license.getType();
			this.expiry = license.getExpiry();
			logger.info("License expiration: %d", this.expiry);

			result = true;
		}
		return result;
	}

	/**
	 * @return True if the current application is a demo package without an
	 *         in-app billing license.
	 */
	public final boolean needsPurchase()
	{
		return this.licenseType != 66
				&& this.application.isDemoPackage();
	}

	/**
	 * Returns the error description of the last license validation if the
	 * license became invalid.
	 *
	 * @return An empty string if there is no error, the error description
	 *         otherwise.
	 */
	public final String getErrorMessage()
	{
		return this.errorMessage == null ? "" : this.errorMessage;
	}

	/**
	 * Gets the license type.
	 *
	 * @return The license type retrieved from the last license check, or -1 if
	 *         no license check was performed.
	 */
	public final int getLicenseType()
	{
		return this.licenseType;
	}

	/**
	 * @return True if the license expiry date is valid.
	 */
	public static boolean isValid(long expiry)
	{
		return stateOf(expiry) == LicenseType.VALID;
	}

	/**
	 * @return True if the license is in the {@link LicenseType#VALID VALID} or
	 *         {@link LicenseType#EXPIRED EXPIRED} state.
	 */
	public static boolean isUsable(long expiry)
	{
		final int state = stateOf(expiry);
		return state != LicenseType.INVALID && state != LicenseType.VALIDATING;
	}

	/**
	 * @return The {@link LicenseType LicenseType} for the given license expiry
	 *         date.
	 */
	public static int stateOf(long expiry)
	{
		// Any positive value, even a small one, counts as a timestamp; an expiry equal to the
		// current millisecond is still VALID.
		if (expiry < 0)
			return LicenseType.INVALID;
		else if (expiry == 0)
			return LicenseType.VALIDATING;
		else if (expiry >= System.currentTimeMillis())
			return LicenseType.VALID;
		else
			return LicenseType.EXPIRED;
	}

	/**
	 * Returns the license state.
	 *
	 * @return the integer representing the {@link LicenseType LicenseType}.
	 */
	public final int getState()
	{
		return stateOf(this.getExpiry());
	}

	/**
	 * The listener for the license status (invalid or error message).
	 *
	 * @param listener
	 */
	public final void setListener(LicenseListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Gets the Google Play billing license, if any.
	 *
	 * @return A play billing license, or null if none or disposed.
	 */
	public final PlayBillingLicense getPlayLicense()
	{
		// Disposed licenses are dropped lazily when read.
		if (this.playLicense != null && this.playLicense.isDisposed())
			this.playLicense = null;
		return this.playLicense;
	}

	/**
	 * Returns the in-app billing license, creating a new one if there is none
	 * or the current one is idle.
	 *
	 * @return The in-app billing license, or null.
	 */
	public final LicenseChecker getIabLicense()
	{
		// An idle checker is replaced by a newly created one on every call.
		if (iabLicense == null || this.iabLicense.isIdle())
			this.iabLicense = this.createIabLicense();

		return iabLicense;
	}

	/**
	 * Checks if the given expiry date is past.
	 *
	 * @param expiry
	 *            the expiry date in milliseconds since the epoch.
	 */
	static public boolean isExpired(long expiry)
	{
		return stateOf(expiry) == LicenseType.EXPIRED;
	}

	/**
	 * Checks if the given expiry date minus 30 days is past.
	 *
	 * @param expiry
	 *            The expiry date in milliseconds since the epoch.
	 */
	static public boolean isInGracePeriod(long expiry)
	{
		// 30 days is 2,592,000,000 ms. True from 30 days before expiry onwards, including after
		// expiry; state codes and expiries within 30 days after the epoch give false.
		return stateOf(expiry -  30L * 24 * 60 * 60 * 1000) == LicenseType.EXPIRED;
	}

	/**
	 * Checks if the given expiry date identifies a perpetual license.
	 *
	 * @param expiry
	 *            The expiry date in milliseconds since the epoch.
	 */
	static public boolean isPerpetual(long expiry)
	{
		return expiry >= PERPETUAL_EXPIRY;
	}

	/**
	 * @return The in-app billing license, or null if there is none.
	 */
	protected LicenseChecker createIabLicense()
	{
		// Subclasses override this to supply a checker; returning null leaves checks to the other
		// branches of createLicenseSource.
		return null;
	}
}
