package com.milerio.android.permission;

/**
 * Posted once GPS is on: closes the GPS dialog, so that the next check starts afresh.
 */
final class PermissionRetryRunnable implements Runnable {

	final PermissionActivity activity;

	PermissionRetryRunnable(PermissionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
	}
}
