/*
 * TimerTask whose run, on the Timer's own thread, hands the held activity to
 * IabListActivity_Base.postRefresh.
 */
package com.milerio.android.vending.billing.activity;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
	final IabListActivity_Base base;

	RefreshTimerTask(IabListActivity_Base base) {
		super();
		this.base = base;
	}

	@Override
	public final void run() {
		IabListActivity_Base.postRefresh(this.base);
	}
}
