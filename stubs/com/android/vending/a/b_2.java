package com.android.vending.a;

/**
 * Stand-in for the product details callback of the Play billing wrapper.
 */
public interface b_2 {

	void a(String id, String title, String price, String description);
}
