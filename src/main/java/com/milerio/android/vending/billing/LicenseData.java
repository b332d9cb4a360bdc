package com.milerio.android.vending.billing;

/** Stores license related data information.
 */
final class LicenseData {
	final LicenseCheckTask owner;

	// --- License related data ----------------------------------

	/** Stores the license code or null, if none. */
	String licenseKey;

	/** Stores the license signature or null, if none. */
	String signature;

	/** Stores the license expiration or null, if unknown. */
	Long expiration;

	/** Stores the server message or null, if none. */
	String serverMessage;

	/** Stores the status message or null, if none. */
	String statusMessage;

	/** Creates a new empty license instance.
	 */
	LicenseData( LicenseCheckTask owner ) {
		this.owner = owner;

		this.licenseKey	= null;
		this.signature 	= null;
		this.expiration = null;

		this.serverMessage	= null;
		this.statusMessage = null;
	}
}
