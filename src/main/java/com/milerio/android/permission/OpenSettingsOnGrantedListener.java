/*
 * Checkbox listener for rows whose permission is already granted; a click broadcasts OPEN_SETTINGS
 * so the user can review or revoke the permission in the app's system settings.
 */
package com.milerio.android.permission;

import android.view.View;

final class OpenSettingsOnGrantedListener implements View.OnClickListener {

	final PermissionListAdapter adapter;

	OpenSettingsOnGrantedListener(PermissionListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		AskPermissionManager.sendBroadcast(adapter.activity.appContext, AskPermissionManager.buildActionName("OPEN_SETTINGS", adapter.activity.appContext.getApplicationContext()));
	}
}
