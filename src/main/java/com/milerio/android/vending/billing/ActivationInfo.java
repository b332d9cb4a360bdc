package com.milerio.android.vending.billing;

/** Stores the activation support data.
 */
final class ActivationInfo implements PurchaseRequest {
	final LicenseCheckTask owner;

	/** Stores the activation connection state. */
	ConnectionState	state;

	/** Stores the activation key as a string or null, if none. */
	String			activationKey;

	ActivationInfo( LicenseCheckTask owner ) {
		this.owner = owner;

		this.state			= ConnectionState.NoConnection;
		this.activationKey	= null;
	}

	@Override
	public final ConnectionState getState() {
		return this.state;
	}

	@Override
	public final String getData() {
		return this.activationKey;
	}
}
