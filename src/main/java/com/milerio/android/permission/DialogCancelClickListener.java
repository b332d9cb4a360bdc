package com.milerio.android.permission;

import android.view.View;

/**
 * Deny: the permission check ends, as Done ends it in the permission list.
 */
final class DialogCancelClickListener implements View.OnClickListener {

	final AskPermissionsDialog dialog;

	DialogCancelClickListener(AskPermissionsDialog activity) {
		this.dialog = activity;
	}

	@Override
	public final void onClick(View v) {
		AskPermissionManager.sendFinishedBroadcast(dialog.context, dialog.permissionManager.getSuccessorClass());
		dialog.finish();
	}
}
