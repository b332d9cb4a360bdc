package com.milerio.android.vending.billing.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Play billing inventory: the owned purchases and the product details
 * that a query returned.
 */
public final class Inventory {

	private final Map<String, IabPurchase> details = new HashMap<>();
	private final List<IabPurchase> purchases = new ArrayList<>();

	void addDetails(String sku, IabPurchase item) {
		details.put(sku, item);
	}

	void addPurchase(IabPurchase purchase) {
		purchases.add(purchase);
	}

	public List getAllPurchases() {
		return new ArrayList<>(purchases);
	}

	public boolean hasDetails(String sku) {
		return details.containsKey(sku);
	}

	public IabPurchase getSkuDetails(String sku) {
		return details.get(sku);
	}
}
