/*
 * Broadcasts this package's OPEN_SETTINGS action from the list's settings button; the manager's
 * receiver answers it by opening the app's system details screen.
 */
package com.milerio.android.permission;

import android.view.View;

final class OpenSettingsClickListener implements View.OnClickListener {

	final AskPermissionsActivity activity;

	OpenSettingsClickListener(AskPermissionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		
		AskPermissionManager.sendBroadcast(activity.appContext, AskPermissionManager.buildActionName("OPEN_SETTINGS", activity.appContext.getApplicationContext()));
	}
}
