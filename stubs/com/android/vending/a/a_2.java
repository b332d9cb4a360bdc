package com.android.vending.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Play billing wrapper behind PlayBillingLicense (outside code). There is no
 * Play Store here, so it answers unpaid: no owned purchases, no purchase data that verifies, a
 * purchase flow that does not start and no purchase result.
 */
public class a_2 {

	/** The wrapper's code for a request that Play billing cannot serve. */
	static final int BILLING_UNAVAILABLE = -108;

	private final Context context;

	public a_2(Context context) {
		this.context = context;
	}

	public Context b() {
		return context;
	}

	/** Releases the service; nothing is bound here. */
	public void a() {
	}

	/** Reports each owned purchase; there are none. */
	public void a(c listener) throws d {
	}

	/** Verifies signed purchase data; none verifies without Play billing, so nothing is reported. */
	public void a(String purchaseData, String signature, c listener) throws d {
	}

	/** Starts a purchase flow; none can start. */
	public boolean a(Activity activity, String sku) {
		return false;
	}

	/** Reads a purchase result: {token, purchase data}. No purchase flow gives one. */
	public static String[] a(int resultCode, Intent data) throws d {
		throw new d(BILLING_UNAVAILABLE);
	}

	/** Queries product details; none are served, and the unavailable code is returned. */
	public int a(String[] skus, b_2 listener) {
		return BILLING_UNAVAILABLE;
	}
}
