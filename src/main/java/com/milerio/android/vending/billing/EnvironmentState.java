/*
 * Holds the license settings and stores that BillingEnvironment.ensureState fills in once; the
 * environment reads and writes its fields directly.
 */
package com.milerio.android.vending.billing;

import android.content.Context;

import com.milerio.license.moas.ActivationStore;
import com.milerio.license.moas.LicenseStore;

final class EnvironmentState {

	Context context;
	boolean licenseEnabled;
	boolean activationEnabled;
	LicenseStore licenseStore;
	ActivationStore activationStore;
	LicenseResult licenseResult;

	final BillingEnvironment owner;

	private EnvironmentState(BillingEnvironment environment) {
		owner = environment;
	}

	EnvironmentState(BillingEnvironment environment, byte unused) {
		this(environment);
	}
}
