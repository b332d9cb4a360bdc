package com.milerio.android.vending.billing;

/** Stores the source of the validation result data.
 */
enum DataSource {
	/** No data known yet. */
	NoData,

	/** Validation from license file. */
	LicenseFile,

	/** Validation from activation file. */
	ActivationFile,

	/** Activation key entered directly. */
	ActivationDirect,

	/** Validation from activation cache. */
	ActivationCache,
}
