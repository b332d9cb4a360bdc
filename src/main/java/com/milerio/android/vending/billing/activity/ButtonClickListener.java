package com.milerio.android.vending.billing.activity;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	final IabListActivity activity;

	ButtonClickListener(IabListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Passes the click to the activity through retry and ignores which view was clicked.
	 */
	@Override
	public final void onClick(View v) {
		IabListActivity.retry(this.activity);
	}
}
