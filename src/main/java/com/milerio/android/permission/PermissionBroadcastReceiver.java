/*
 * Receives the three package-scoped local broadcasts registered by AskPermissionManager and maps
 * each to a manager action. FINISHED unregisters this receiver, resets the counter and opens any
 * successor; OPEN_ACTIVITY opens the permission list; OPEN_SETTINGS opens the app's system
 * settings. Action names are rebuilt with buildActionName from the receiving context's package, so
 * they match those of senders in the same app.
 */
package com.milerio.android.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PermissionBroadcastReceiver extends BroadcastReceiver {

	final AskPermissionManager manager;

	PermissionBroadcastReceiver(AskPermissionManager androidPermission) {
		this.manager = androidPermission;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		// called on broadcast AskPermissionManager.buildActionName(ACTION_FINISHED)
		// - removes the receiver
		// - starts next activity using the extra param "START_AFTER_FINISH"
		// - resets action counter

		String action = intent.getAction();
		if (action != null) {

			manager.logger.info("-- ACTION received: %s", action);
			// After unregistering, the manager's receiver field is null, so the next
			// AskPermissionManager.getInstance call registers a new one.
			if (action.equals(AskPermissionManager.buildActionName("FINISHED", context.getApplicationContext()))) {
				manager.unregisterReceiver();
				manager.resetCounter();
				if (intent.hasExtra("START_AFTER_FINISH")) {
                                        // The successor travels as a Serializable Class extra and
                                        // is started with the manager's application context.
                                        AskPermissionManager.openSuccessorActivity(manager.context, (Class)intent.getSerializableExtra("START_AFTER_FINISH"));
                                }

			} else if (action.equals(AskPermissionManager.buildActionName("OPEN_ACTIVITY", context.getApplicationContext()))) {
				AskPermissionManager.openPermissionsActivity(manager.context, null);

			} else if (action.equals(AskPermissionManager.buildActionName("OPEN_SETTINGS", context.getApplicationContext()))) {
				AskPermissionManager.openAppSystemSettings(manager.context);

			} else {
				// Unrecognised actions are only logged; nothing is opened.
				manager.logger.error("Internal Error: Unhandled broadcast action: %s", action);
			}

		}
	}
}
