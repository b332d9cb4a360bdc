/*
 * Handles the dialog's allow button: it broadcasts this package's OPEN_ACTIVITY action, which the
 * manager's receiver turns into opening AskPermissionsActivity, and then closes the dialog.
 */
package com.milerio.android.permission;

import android.view.View;

final class DialogOkClickListener implements View.OnClickListener {

	final AskPermissionsDialog dialog;

	DialogOkClickListener(AskPermissionsDialog activity) {
		this.dialog = activity;
	}

	@Override
	public final void onClick(View v) {
		// broadcast to open AskPermissions activity
		AskPermissionManager.sendBroadcast(dialog.context, AskPermissionManager.buildActionName("OPEN_ACTIVITY", dialog.context.getApplicationContext()));
		dialog.finish();
	}
}
