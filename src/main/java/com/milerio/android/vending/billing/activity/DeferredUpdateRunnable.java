/*
 * Runnable that, when run, calls updateViews(false) on the IabListActivity_Base it was built with.
 */
package com.milerio.android.vending.billing.activity;

final class DeferredUpdateRunnable implements Runnable {
	final IabListActivity_Base base;

	DeferredUpdateRunnable(IabListActivity_Base base) {
		this.base = base;
	}

	@Override
	public final void run() {
		this.base.updateViews(false);
	}
}
