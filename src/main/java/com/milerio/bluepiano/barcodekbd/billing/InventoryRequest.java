/*
 * The billing controller returned by the billing manager's createController; it passes the
 * environment and activity straight to the base class and adds only a fixed request code.
 */
package com.milerio.bluepiano.barcodekbd.billing;

import android.app.Activity;

import com.milerio.android.vending.billing.BillingController;
import com.milerio.android.vending.billing.BillingEnvironment;

public final class InventoryRequest extends BillingController {
	/*
	 * Request code used by this controller
	 */
	private final static int REQUEST_QUERY_CODE = 1122334455;

	protected InventoryRequest( BillingEnvironment env, Activity a) {
		super( env, a);
	}

	@Override
	public  final int getRequestCode() {
		return REQUEST_QUERY_CODE;
	}
}
