/*
 * Loader whose items are whatever the activity's getSortedItems() returns, with the activity kept
 * both by ListLoader and in a field here.
 */
package com.milerio.android.vending.billing.activity;

import com.milerio.android.activity.utils.ListLoader;

import java.util.List;

public final class ItemListProvider extends ListLoader {

	IabListActivity_Base activity;

	ItemListProvider(IabListActivity_Base activiy) {
		super(activiy);
		this.activity = activiy;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected final List loadItems() {
		return this.activity.getSortedItems();
	}
}
