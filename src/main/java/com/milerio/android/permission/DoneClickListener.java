/*
 * Closes the permission list; when the list was not opened from preferences, it first broadcasts
 * FINISHED so the receiver unregisters, resets the attempt counter and starts any successor.
 */
package com.milerio.android.permission;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {

	final AskPermissionsActivity activity;

	DoneClickListener(AskPermissionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		if (!activity.startedFromPreferences) {
			// finish and reset counter
			AskPermissionManager.sendFinishedBroadcast(activity.appContext, activity.permissionManager.getSuccessorClass());
		}
		activity.finish();
	}
}
