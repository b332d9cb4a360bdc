package com.android.vending.a;

/**
 * Stand-in for the billing exception of the Play billing wrapper that PlayBillingLicense uses
 * (outside code): it carries the billing error code.
 */
public class d extends Exception {

	private final int code;

	public d(int code) {
		super("Billing error " + code);
		this.code = code;
	}

	public int a() {
		return code;
	}
}
