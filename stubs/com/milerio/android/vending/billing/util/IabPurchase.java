package com.milerio.android.vending.billing.util;

/**
 * Stand-in for Google Play billing's purchase and product details. As product details (see
 * {@link Inventory#getSkuDetails}) the order id holds the product id, the sku the title, the token
 * the description and the payload the price, as the purchase screen reads them.
 */
public final class IabPurchase extends Purchase {

	private final String itemType;
	private final String orderId;
	private final String token;
	private final String developerPayload;

	public IabPurchase(String itemType, String orderId, String sku, String token,
			String developerPayload, String data, long purchaseTime) {
		super(sku, data, purchaseTime);
		this.itemType = itemType;
		this.orderId = orderId;
		this.token = token;
		this.developerPayload = developerPayload;
	}

	/** "inapp" or "subs". */
	public String getItemType() {
		return itemType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getToken() {
		return token;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
