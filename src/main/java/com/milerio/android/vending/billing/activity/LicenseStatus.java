package com.milerio.android.vending.billing.activity;

import com.milerio.android.vending.billing.OperationType;

/**
 * Status lines of the license row, by the source of the license result: an activation key still
 * to be retried with the server, a license file that limits the use, a license returned by the
 * server.
 */
final class LicenseStatus {

	static final int LICENSE_RETRY = OperationType.ACTIVATION_LICENSE;
	static final int LICENSE_LIMITING = OperationType.FILE_LICENSE;
	static final int LICENSE_RETURNED = OperationType.MOAS_LICENSE;

	private LicenseStatus() {
	}
}
