package com.milerio.android.vending.billing.util;

/**
 * Stand-in for a Google Play purchase as the app's inventory stores it, keyed by its product id.
 */
public interface PurchaseRecord {

	String getSku();
}
