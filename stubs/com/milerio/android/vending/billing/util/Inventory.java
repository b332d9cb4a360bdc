package com.milerio.android.vending.billing.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Play billing inventory: the product details that a query returned, and
 * no owned purchases, as nothing is ever bought here.
 */
public final class Inventory {

	private final Map<String, IabPurchase> details = new HashMap<>();

	void addDetails(String sku, IabPurchase item) {
		details.put(sku, item);
	}

	public List getAllPurchases() {
		return new ArrayList<>();
	}

	public boolean hasDetails(String sku) {
		return details.containsKey(sku);
	}

	public IabPurchase getSkuDetails(String sku) {
		return details.get(sku);
	}
}
