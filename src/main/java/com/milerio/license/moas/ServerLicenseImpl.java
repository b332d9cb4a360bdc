package com.milerio.license.moas;

import com.milerio.android.TApplication;
import com.milerio.commons.info.Descriptor;
import com.milerio.commons.logger.Logger;
import com.milerio.license.LicenseListener;

/**
 * Implementation of a stored license
 */
public final class ServerLicenseImpl implements ServerLicense {
	/**
	 * Internal objects
	 */
	private long	  status;
	private String	  validationMessage;
	private int		  type;
	private String	  licenseKey;
	private String    activationKey;
	private Logger	  logger;
	private LicenseClient	  client;
	private LicenseVerifier cache;
	private TApplication application;

	/**
	 * Set usage data (The license key)
	 */
	public final void setData(Object a) {
		this.setLicenseKey((String) a);
	}

	/**
	 * Set usage defaults
	 */
	public ServerLicenseImpl(TApplication application, Logger logger) {
		this.application      = application;
		this.logger		 = logger;
		this.status		 = -2L;
		this.validationMessage = null;
		this.licenseKey		 = null;
		this.activationKey	 = null;
		this.client           = null;
		this.cache			 = null;
		this.type			 = 'M';
	}

	/**
	 * Set license key
	 * <p>
	 * Set the key to request an activation
	 */
	public final void setLicenseKey(String a) {
		/**
		 * Activation is pending
		 */
		this.licenseKey = a;
		this.status = (this.licenseKey == null) ? -2L : -1L;
	}

	/**
	 * Set activation key
	 */
	public final void setActivationKey(String a) {
		this.activationKey = a;
	}

	/**
	 * Get activation key
	 */
	public final String getActivationKey() {
		return this.activationKey;
	}

	/**
	 * Returns application
	 */
	public final Descriptor getApplication() {
		return this.application;
	}

	public final boolean validate(LicenseListener listener) {
		/**
		 * Any results still cached?
		 */
		if (this.status > 0L) {
			listener.report(this, "Cached license", null);
			return true;
		}

		/**
		 * Is there a key?
		 */
		if (this.licenseKey == null) {
			this.status = -3L;

			listener.report(this, "No license key", null);
			return false;
		}

		/**
		 * Initialize key
		 */
		try {
			// The activation key may have changed or be unavailable.
			this.updateCache(this.activationKey, this.activationKey == null || this.activationKey.length() == 0);

			// Validate license key
			this.status = this.cache.validateKey(this.licenseKey);
			
			final String message = (this.status < 0L) ? "Invalid MOAS license key" : ((this.validationMessage != null) ? this.validationMessage : "Valid MOAS license key");
			listener.report(this, message, null);
		} catch (final Throwable t) {
			this.status = -2L;
			listener.report(this, "Error while validating the license key", t);
		}

		return true;
	}

	/**
	 * Initiate a request for a license
	 */
	public final String requestLicense(String baseUrlString, String displayName, String signature,
			String deviceId, String deviceType, String deviceOs, String enterpriseMarker) throws ServerException {
		/**
		 * Create new client if needed
		 */
		this.type = 'M';
		if (this.client == null) this.client = new LicenseClient(this.application);

		/**
		 * Create request body
		 */
		final QueryRequest request = this.client.getRequestBuilder().buildRegistrationRequest(displayName, signature,
				deviceId, deviceType, deviceOs, enterpriseMarker);

		/**
		 * Initiate query
		 */
		final ServerResponse response = this.client.query(baseUrlString, request);
		if(response instanceof ErrorResponse) {
			final ErrorResponse errorResponse = (ErrorResponse) response;
			throw new ServerException("Request rejected by server", errorResponse.getErrorMessage());
		}

		final LicenseResponse licenseResponse = (LicenseResponse) response;
		/**
		 * Store the received display name
		 */
		this.validationMessage = licenseResponse.getDisplayName();

		/**
		 * Set the server key to initiate an activation.
		 */
		this.setLicenseKey(licenseResponse.getLicenseKey());
		return this.licenseKey;
	}

	/**
	 * Restore any key from external storage
	 */
	public final String restore(LicenseStore store) {
		this.type = 'F';

		/**
		 * Test for key
		 */
		String key = store.needsSync();

		/**
		 * Store data
		 */
		this.activationKey = store.getLicenseeId();
		this.updateCache(this.activationKey, store.isDeviceMatch());

		/**
		 * Set new key
		 */
		this.setLicenseKey(key);
		return this.licenseKey;
	}

	private void updateCache(String productKey, boolean useBuiltInKeys) {
		if(this.cache == null) {
			/**
			 * Create license cache
			 */
			this.cache = new LicenseVerifier(this.application, this.logger);
		}

		/**
		 * Set customer key
		 */
		this.cache.setCustomKey(productKey);
		this.cache.setUseBuiltInKeys(useBuiltInKeys);
	}

	/**
	 * Get type
	 */
	public final int getType() {
		return this.type;
	}

	/**
	 * Get data
	 * <p>
	 * @return the stored license key
	 */
	public final Object getData() {
		return this.licenseKey;
	}

	/**
	 * Get expiration timestamp
	 */
	public final long getExpiry() {
		return this.status;
	}

	/**
	 * Free resources
	 */
	public final void dispose() {
		if (this.client != null) {
			this.client.close();
			this.client = null;
		}
	}

	public final String toString() {
		return "MOAS{" + this.status + this.licenseKey + "}";
	}
}
