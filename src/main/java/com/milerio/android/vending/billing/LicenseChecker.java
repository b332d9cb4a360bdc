/*
 * A License whose validation is delegated to the purchase inventory of the attached
 * BillingEnvironment. setEnvironment and reloadInventory refresh the inventory reference. validate
 * first asks the inventory to accept this checker, then falls back to the environment's current
 * License, and then reports the stored signature. setResponse and setData store the signed data,
 * expiry and signature that getData, getExpiry and the report return.
 */
package com.milerio.android.vending.billing;

import com.milerio.commons.logger.Logger;
import com.milerio.license.License;
import com.milerio.license.LicenseListener;

/**
 * {@link License} backed by the purchase inventory of a
 * {@link BillingEnvironment}.
 */
public final class LicenseChecker implements License {
	
	protected static Logger logger = BillingEnvironment.logger;
	
	private String signedData;
	private long responseTimestamp;
	private BillingEnvironment environment;
	private PurchaseInventory inventory;
	private String signature;

	public LicenseChecker() {
		this.signedData = null;
		this.responseTimestamp = -1;
		this.environment = null;
		this.inventory = null;
		this.signature = null;
	}

	@Override
	public final void setData(Object paramT) {
		signedData = (String) paramT;
		// New data resets the expiry, so getExpiry returns -1 until setResponse supplies a
		// timestamp.
		responseTimestamp = -1;
	}

	public final void setEnvironment(BillingEnvironment environment) {
		if (this.environment != null) {
			this.environment = null;
		}
		this.environment = environment;
		updateInventory(this.environment);
	}

	public final void clearEnvironment() {
		// The inventory reference is kept, so the checker is not idle afterwards; only dispose
		// clears both.
		this.environment = null;
	}

	public final void reloadInventory() {
		updateInventory(this.environment);
	}

	private void updateInventory(BillingEnvironment environment) {
		if (environment != null) {
			inventory = environment.getInventory();
		}
	}

	@Override
	public final boolean validate(LicenseListener listener) {
		updateInventory(environment);
		// Returns false without reporting to the listener when neither an environment nor an
		// inventory is attached.
		if (isIdle()) {
			return false;
		}

		boolean result = inventory.addItem(this);
		if (!result) {
			License license = null;
			if (environment != null) {
				license = environment.getLicense();
			}
			if (license != null) {
				result = license.validate(listener);
			}
		}

		// Reported whatever the outcome, with the last signature from setResponse, which may be
		// null.
		listener.report(this, signature, null);

		return result;
	}

	@Override
	public final long getExpiry() {
		return responseTimestamp;
	}

	@Override
	public final int getType() {
		// LicenseResult's type switch has no case for this value, so a result built from this
		// checker gets status NONE.
		return 66;
	}

	@Override
	public final void dispose() {
		environment = null;
		inventory = null;
	}

	// ---------------------

	public final void setResponse(String signedData, long responseTimestamp,
			String signature) {
		this.signedData = signedData;
		this.responseTimestamp = responseTimestamp;
		this.signature = signature;
	}

	// ---------------------

	public final boolean isIdle() {
		// True only when both references are null, which happens after dispose or before any
		// environment is set.
		return environment == null && inventory == null;
	}

	@Override
	public final Object getData() {
		return signedData;
	}
}
