package com.milerio.android.permission;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.milerio.commons.logger.Logger;

import java.util.EnumSet;

/**
 * Process-wide singleton that counts permission checks, opens the dialog or the list, and reacts
 * to the local broadcasts named by buildActionName.
 */
public class AskPermissionManager {

	// /////////////////////////////////////////////////////////////////////
	// singleton
	// /////////////////////////////////////////////////////////////////////
	private static AskPermissionManager instance = null;

	// /////////////////////////////////////////////////////////////////////
	// member variables
	// /////////////////////////////////////////////////////////////////////
	Context						context;
	private PermissionBroadcastReceiver	receiver;
	private AttemptCounter		counter;
	private	Class				successorClass;
	protected static Logger		logger = PermissionRegistry.logger;

	// /////////////////////////////////////////////////////////////////////
	// single objects
	// /////////////////////////////////////////////////////////////////////

	private AskPermissionManager(Context context, int maxAttempts, Class successorClass) {
		// Only the application context is kept, so the singleton holds no activity.
		this.context = (context == null ? null : context.getApplicationContext());
		counter = new AttemptCounter(this, maxAttempts);
		this.successorClass = successorClass;
	}

	private static AskPermissionManager createInstance(Context context, int maxAttempts, Class successorClass) {
		logger.info("AskPermissionManager:create");
		instance = new AskPermissionManager(context, maxAttempts, successorClass);
		// Registered at creation; getInstance registers again only after a FINISHED broadcast has
		// removed it.
		instance.registerReceiver(context);
		return instance;
	}

	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Gets a singleton instance of this manager.
	 *
	 * AskPermissionManager.getInstance ensures that the manager cannot be lost in the scope of the app and always register it (method to fetch the instance).
	 *
	 * @param context a context
	 * @param maxAttempts the maximum number of attempts before showing the dialog
	 * @return a singleton instance of the AskPermissionManager
	 * @category API
	 */
	public static AskPermissionManager getInstance(Context context, int maxAttempts) {
		return getInstance(context, maxAttempts, null);
	}

	public static AskPermissionManager getInstance(Context context, int maxAttempts, Class successorClass) {

		// maxAttempts and successorClass are used only by the first call; later calls get the
		// existing instance unchanged.
		if (instance == null) {
			instance = createInstance(context, maxAttempts, successorClass);
		}

		logger.info("AskPermissionManager:getInstance");
		if (instance.receiver == null) {
			instance.registerReceiver(context);
		}

		return instance;
	}

	/**
	 * This method checks if all required permission items of the PermissionRegistry have the GRANT state.
	 * If not, and the maximum number of attempts is reached, a permission dialog is shown, asking the user for the permissions.
	 * 
	 * @return true if the permission dialog was opened, otherwise false
	 * @category API
	 */
	public final boolean checkPermissions() {
		return evaluatePermissions(false, null);
	}

	/**
	 * The same as {@link #checkPermissions()} but for a given set of permissions, including the ones that are not required.
	 * @param required the permissions to consider
	 * @see checkPermissions
	 * @category API
	 */
	public final boolean checkPermissions(EnumSet<Permission> required) {
		// Optional permissions are included, but only those in the given set; a null set means
		// all.
		return evaluatePermissions(true, required);
	}

	private boolean evaluatePermissions(boolean includeOptional, EnumSet<Permission> required) {
		// get permissions that are not granted (yet)
		EnumSet<Permission> permissions = PermissionRegistry.findMissingPermissions(context, includeOptional, required);

		// When nothing is missing, the counter stays untouched and false is returned.
		if (!permissions.isEmpty()) {
			logger.info("-- checkPermissions - current=%d max=%d ", counter.current, counter.max);
			// Example with max 3: current starts at 3, so the first check with something missing
			// opens the dialog and resets to 0. The next three checks count 1, 2, 3 and the fourth
			// opens it again. With max 0 every such check opens it.
			if (counter.current >= counter.max) {
				openPermissionsDialog(context, permissions);
				return true;
			}
			counter.current++;
		}

		return false;
	}

	/**
	 * This method allways shows the list of permissions (AskPermissionsActivity), no matter if the have already been granted
	 * @category API
	 */
	public final void openPreferences() {
		Bundle extras = new Bundle();
		// START_PREFERENCES keeps AskPermissionsActivity open even when nothing is missing, and
		// Done then skips the FINISHED broadcast.
		extras.putBoolean("START_PREFERENCES", true);
		openPermissionsActivity(context, extras);
	}

	private void openPermissionsDialog(Context context, EnumSet<Permission> missingPermissions) {
		logger.info("-- openPermissionsDialog");
		// Reset before starting, so the count restarts however the dialog is closed.
		resetCounter();
		Intent intent = new Intent(context, AskPermissionsDialog.class);
		// NEW_TASK is needed because the context here is the application context, not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// EnumSet is Serializable, so the set travels as a serializable extra.
		intent.putExtra(AskPermissionsDialog.missingPermissionsExtra, missingPermissions);
		context.startActivity(intent);
	}

	protected static void openPermissionsActivity(Context context, Bundle extras) {
		logger.info("-- openPermissionsActivity - Extras: %s", extras);
		Intent intent = new Intent(context, AskPermissionsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	protected static void openSuccessorActivity(Context context, Class successorClass) {
	    // With no successor class nothing is started.
	    if (successorClass != null) {
	        logger.info("-- openSuccessorActivity");
	        Intent intent = new Intent(context, successorClass);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        context.startActivity(intent);
	    }
	}

	protected static void openAppSystemSettings(Context context) {
		logger.info("-- openAppSystemSettings");
		// open android system preferences
		Uri uri = Uri.fromParts("package", context.getPackageName(), null);
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(uri);
		context.startActivity(intent);
	}

	private void registerReceiver(Context context) {
		// receiver that handles the permission broadcasts
		if (receiver == null) {
			receiver = new PermissionBroadcastReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		// Action names include the package name, so they only match broadcasts built with the same
		// package.
		filter.addAction(buildActionName("FINISHED", context.getApplicationContext()));
		filter.addAction(buildActionName("OPEN_ACTIVITY", context.getApplicationContext()));
		filter.addAction(buildActionName("OPEN_SETTINGS", context.getApplicationContext()));
		// Registered on the stored application context, so unregisterReceiver, which uses the same
		// context, removes it.
		LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, filter);
	}

	protected final void unregisterReceiver() {
		LocalBroadcastManager.getInstance(this.context).unregisterReceiver(receiver);
		// A null receiver tells getInstance to register again.
		receiver = null;
	}

	static void sendBroadcast(Context context, String action) {
		Intent itn = new Intent(action);
		LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(itn);
	}

	static void sendFinishedBroadcast(Context context, Class successorClass) {
		Intent itn = new Intent(buildActionName("FINISHED", context.getApplicationContext()));
                if (successorClass != null) {
                        // Class is Serializable, so the receiver reads it back with
                        // getSerializableExtra.
                        itn.putExtra("START_AFTER_FINISH", successorClass);
			StringBuilder sb = new StringBuilder();
			sb.append("BROADCAST_FINISHED:Activity to start: ").append(successorClass.getName());
                }
		LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(itn);
	}

	public final void resetCounter() {
		counter.current = 0;
	}

        final Class getSuccessorClass() {
            return successorClass;
    }

	static String buildActionName(String shortname, Context context) {
		final String prefix = AskPermissionManager.class.getCanonicalName();
		// Example with package "a.b":
		// "com.milerio.android.permission.AskPermissionManager_a.b_FINISHED".
		return prefix + "_"+context.getPackageName()+"_" + shortname;
	}
}
