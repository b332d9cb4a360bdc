package com.milerio.android.vending.billing;

/** Stores the validation mode of the license validation state machine.
 */
final class ValidationMode {
	final LicenseCheckTask owner;

	int		type;

	String	key;

	ValidationMode( LicenseCheckTask owner, int mode ) {
		this.owner = owner;

		this.type = mode;
		this.key = null;
	}
}
