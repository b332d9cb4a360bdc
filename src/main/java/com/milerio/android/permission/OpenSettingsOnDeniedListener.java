/*
 * Checkbox listener for rows whose permission is denied and can no longer be requested; a click
 * broadcasts OPEN_SETTINGS so the user can change the permission in the system settings.
 */
package com.milerio.android.permission;

import android.view.View;

final class OpenSettingsOnDeniedListener implements View.OnClickListener {

	final PermissionListAdapter adapter;

	OpenSettingsOnDeniedListener(PermissionListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		AskPermissionManager.sendBroadcast(adapter.activity.appContext, AskPermissionManager.buildActionName("OPEN_SETTINGS", adapter.activity.appContext.getApplicationContext()));
	}
}
