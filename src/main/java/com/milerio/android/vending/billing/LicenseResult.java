package com.milerio.android.vending.billing;

import android.text.TextUtils;

import com.milerio.android.license.LicenseInfo;
import com.milerio.license.License;

/**
 * Collection of data for an activation code request. Could be used to implement
 * a controller.
 *
 */
public final class LicenseResult {
	// The results as the license row shows them.
	public static final int RESULT_LICENSED_UNTIL = ResponseCode.VALID;
	public static final int RESULT_LIMITING = ResponseCode.GRACE_PERIOD;
	public static final int RESULT_RETRY = ResponseCode.EXPIRED;
	public static final int RESULT_VALIDATING = ResponseCode.PENDING;
	public static final int RESULT_NOT_LICENSED = ResponseCode.INVALID;
	/** No check gives this result. */
	public static final int RESULT_LICENSED = ResponseCode.NONE;

	private License license;
	private int status;
	private String token;
	private long timestamp;
	private PurchaseRequest activation;
	private String signature;
	private int result;

	/**
	 * True only for the activation-only constructor. The default constructor leaves it false.
	 */
	private boolean activationOnly;

	public LicenseResult() {
		this.license = null;
		this.status = OperationType.NONE;
		this.token = null;
		this.timestamp = -1;
		this.activation = null;
		this.signature = null;
		this.result = ResponseCode.NONE;
	}

	/**
	 * Create the result with license data only. If license is server based
	 * activation code.
	 *
	 * @param signature
	 *            signature is the error message.
	 */
	private LicenseResult(License license, PurchaseRequest activation, String signature) {
		// Without a license, status is NONE, there is no token and the expiry is -1.
		if (license == null) {
			status = OperationType.NONE;
			token = null;
			timestamp = -1;
		} else {
			int licenseType = license.getType();
			switch (licenseType) {
			case 65:
				status = OperationType.ACTIVATION_LICENSE;
				break;
			case 70:
				status = OperationType.FILE_LICENSE;
				break;
			case 77:
				status = OperationType.MOAS_LICENSE;
				break;
			default:
				status = OperationType.NONE;
				break;
			}
			token = (String) license.getData();
			timestamp = license.getExpiry();

		}
		this.license = license;
		this.activation = activation;
		// Callers pass a message here; onLicenseResult passes result.getMessage().
		this.signature = signature;
		activationOnly = false;
	}

	/**
	 * Create the result with no license data but just the activation.
	 */
	private LicenseResult(PurchaseRequest activation) {
		// Activation-only results never look at license data, because computeResult returns
		// ACTIVATION_REQUIRED first for them.
		this((License) null, activation, (String) null);
		activationOnly = true;
	}

	/**
	 * Do nor check the license. Consider all parameters to be valid and Create
	 *
	 * @param other
	 *            LicenseResult two be cloned.
	 */
	LicenseResult(LicenseResult other) {
		license = other.license;
		status = other.status;
		token = other.token;
		timestamp = other.timestamp;
		activation = other.activation;
		signature = other.signature;
		activationOnly = other.activationOnly;
		// Copies every field including result, so the copy needs no recomputation.
		result = other.result;
	}

	/**
	 * Compute the LicenseResult.
	 */
	static LicenseResult forActivation(PurchaseRequest activation) {
		LicenseResult result = new LicenseResult(activation);
		result.result = result.computeResult();
		return result;
	}

	/**
	 * Compute the LicenseResult.
	 */
	static LicenseResult forLicense(License license, PurchaseRequest activation, String signature) {
		LicenseResult result = new LicenseResult(license, activation, signature);
		result.result = result.computeResult();
		return result;
	}

	/**
	 * Compute the result of current entity.
	 */
	private int computeResult() {

		// :: Activation requested only ::
		//
		if (activationOnly) {
			// Checked first: this wins even when a token or an activation code is present.
			return ResponseCode.ACTIVATION_REQUIRED;
		}

		// :: License data available or no activation code ::
		//
		if (license != null && !TextUtils.isEmpty(token) || TextUtils.isEmpty(getActivationCode())) {
			// use timestamp (license expiry) to calc status.
			int status = LicenseInfo.stateOf(timestamp);
			// stateOf is used as a 1-based index: state 1 reads element 0. Mapped values outside 1
			// to 3 fall through to INVALID.
			switch (LicenseSwitchMap.licenseTypeMap[status - 1]) {
			case 1:
				if (LicenseInfo.isInGracePeriod(timestamp)) {
					return ResponseCode.GRACE_PERIOD;
				}
				return ResponseCode.VALID;

			case 2:
				return ResponseCode.EXPIRED;

			case 3:
				return ResponseCode.ACTIVATION_REQUIRED;
			}

			return ResponseCode.INVALID;
		}

		// :: Activation code only ::
		//
		switch (LicenseSwitchMap.activationStateMap[getActivationState().ordinal()]) {
		case 1:
			return ResponseCode.PENDING;
		}

		return ResponseCode.INVALID; // Invalid
	}

	/**
	 *
	 * Return the license.
	 *
	 * @return the current license or null.
	 */
	public final License getLicense() {
		return license;
	}

	/**
	 * Get the status of the license. That is OperationType
	 *
	 * @return the operation type.
	 */
	public final int getStatus() {
		return status;
	}

	/**
	 * Return the expiry of the license or -1 of no license available or if
	 * expiry is not availabe.
	 *
	 * @return tye license expiry.
	 */
	public final long getTimestamp() {
		return timestamp;
	}

	// --------------------------

	private ConnectionState getActivationState() {
		return activation.getState();
	}

	/**
	 * Return the current activation code or null if not defined.
	 *
	 * @return the current activation code.
	 */
	private String getActivationCode() {
		return activation.getData();
	}

	// --------------------------

	/**
	 * Result of the license validation.
	 *
	 * @see ResponseCode
	 *
	 * @return Returns the current Result.
	 */
	public final int getResult() {
		return result;
	}

	/**
	 * Shortcut method. Returns true iff the current license result is VALID or
	 * GRACE_PERIOD else returns FALSE
	 *
	 * @return true if the app is working
	 */
	public final boolean isValid() {
		// GRACE_PERIOD counts as valid, so code that gates features on isValid keeps working
		// during grace.
		return result == ResponseCode.VALID || result == ResponseCode.GRACE_PERIOD;
	}

}
