package com.milerio.android.vending.billing.util;

/**
 * Stand-in for a Google Play purchase record: the signed purchase data and the purchase time.
 */
public class Purchase implements PurchaseRecord {

	private final String sku;
	private final String data;
	private final long purchaseTime;

	Purchase(String sku, String data, long purchaseTime) {
		this.sku = sku;
		this.data = data;
		this.purchaseTime = purchaseTime;
	}

	@Override
	public final String getSku() {
		return sku;
	}

	/** The signed purchase data. */
	public final String getData() {
		return data;
	}

	public final long getTime() {
		return purchaseTime;
	}

	public final long getPurchaseTime() {
		return purchaseTime;
	}
}
