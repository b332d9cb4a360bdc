/*
 * Shows every registered permission item as a sorted list where the user can request each
 * permission, review it, or jump to the system settings. onCreate refreshes the showAgain flags
 * from the stored "already answered" state. If the activity was not opened from preferences and
 * nothing is missing, it broadcasts FINISHED and closes at once. onResume re-reads the grant
 * states and enables the grant button only while some permission can still be requested. Answers
 * to the requests made by the row and grant-button listeners come back in
 * onRequestPermissionsResult, which updates the item and the configuration and then redraws the
 * list.
 */
package com.milerio.android.permission;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.milerio.android.AppInfo;
import com.milerio.android.TApplication;
import com.milerio.android.resources.IdRes;
import com.milerio.android.resources.LayoutIds;
import com.milerio.android.resources.StringRes;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * This class displays the AskPermissionsActivity
 * 
 */
public class AskPermissionsActivity extends ListActivity {

	// member objects
	protected ArrayAdapter adapter;
	Context					appContext;
	AskPermissionManager	permissionManager;
	boolean					startedFromPreferences;

	// dialog buttons
	private Button grantButton;
	
	/**
	 * The configuration is fetched when the field is initialised, so
	 * AskPermissionConfiguration.create must have run before this activity is instantiated, or
	 * getInstance throws.
	 */
	private AskPermissionConfiguration configuration = AskPermissionConfiguration.getInstance();

	// //////////////////////////////////////////////////////////////////////
	// Method: onResume
	// /////////////////////////////////////////////////////////////////////
	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		((TApplication)getApplication()).getLicenseState().refresh();

		// before updating the view, fetch new permission states
		PermissionRegistry.findMissingPermissions(appContext);
		// The returned set is ignored here; the call is made because it re-reads and stores the
		// grant state of every registered item (all items pass its filter when optional ones are
		// included and no filter set is given).
		boolean anyPermissionRequestable = false;

		// the grant button is enabled while a missing permission can still be requested
		for (PermissionItem pi : (List<PermissionItem>) PermissionRegistry.getItems()) {
			// A row is skipped when its permission is granted, or when it is denied and showAgain
			// is false because the system dialog can no longer be shown; a single denied item with
			// showAgain true enables the button.
			if ((pi.getGrantState() == PackageManager.PERMISSION_DENIED && !pi.isShowAgain())
					|| pi.getGrantState() == PackageManager.PERMISSION_GRANTED) {
				continue;
			}
			anyPermissionRequestable = true;
		}

		grantButton.setEnabled(anyPermissionRequestable);
		adapter.notifyDataSetChanged();

		super.onResume();
	}

	// //////////////////////////////////////////////////////////////////////
	// Method: onCreate
	// /////////////////////////////////////////////////////////////////////
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle(getResources().getString(StringRes.ask_permissions_title, AppInfo.getInstance().getDeviceId()));
		super.onCreate(savedInstanceState);

		appContext = getApplicationContext();
		// The 0 only matters if no manager exists yet; an existing singleton keeps its own limit,
		// and getInstance registers the receiver again if a FINISHED broadcast removed it.
		permissionManager = AskPermissionManager.getInstance(appContext, 0);

		Intent intent = getIntent();
		startedFromPreferences = intent.getBooleanExtra("START_PREFERENCES", false);

		// sort the permission list
		List<PermissionItem> filteredItems = PermissionRegistry.getItems();
		if (filteredItems != null) {
			// Sorting happens in place on the registry's shared list, so the adapter below and the
			// row positions captured by RequestSinglePermissionListener follow this label order.
			Collections.sort(filteredItems, new PermissionNameComparator(this));
		}

		// update "showAgain" status
		for (PermissionItem item : filteredItems) {
			Permission permission = item.getPermission();
			// Only permissions already answered once get showAgain taken from
			// shouldShowRequestPermissionRationale; before a first request that call returns
			// false, which would make a never-asked permission look permanently refused.
			if (configuration.getState(permission) == PermissionState.SET) {
				// show the real situation: if the user ticked 'don't ask again'
				// the showAgain flag will be false
				item.setShowAgain(ActivityCompat.shouldShowRequestPermissionRationale(this, permission.getPermissionName()));
			}
		}

		// When the activity is opened through openPreferences the list is always shown; otherwise
		// an empty missing set broadcasts FINISHED (unregister, reset the counter, start the
		// successor) and returns before any layout is inflated.
		if (!startedFromPreferences) {
			EnumSet<Permission> missingPermissions = PermissionRegistry.findMissingPermissions(appContext);
			if (missingPermissions.isEmpty()) {
				AskPermissionManager.sendFinishedBroadcast(this, permissionManager.getSuccessorClass());
				finish();
				return;
			}
		}

		setContentView(LayoutIds.ask_permissions_activity);

		adapter = new PermissionListAdapter(this, this, LayoutIds.ask_permissions_item, PermissionRegistry.getItems());

		// register buttons
		Button done = (Button) super.findViewById(IdRes.ask_permissions_done);
		done.setOnClickListener(new DoneClickListener(this));

		Button settings = (Button) super.findViewById(IdRes.ask_permissions_settings);
		settings.setOnClickListener(new OpenSettingsClickListener(this));

		grantButton = (Button) super.findViewById(IdRes.ask_permissions_grant);
		grantButton.setOnClickListener(new RequestDeniedClickListener(this));

		setListAdapter(adapter);
	}

	// //////////////////////////////////////////////////////////////////////
	// Method: onRequestPermissionsResult
	// /////////////////////////////////////////////////////////////////////
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Empty arrays arrive when the request interaction was cancelled; nothing is updated then.
		if (permissions.length <= 0 || grantResults.length <= 0) {
			return;
		}

		// update list
		if (requestCode == 999900) {
			// The grant button and the per-row checkbox both use request code 999900, so this loop
			// handles single and batch requests alike.
			for (int i = 0; i < permissions.length; i++) {
				Permission permission = Permission.fromName(permissions[i]);
				PermissionItem item = PermissionRegistry.findItem(permission);
				if (item != null) {
					// On the first answer the permission is marked SET and showAgain is forced
					// true; on later answers the rationale result decides, so a "don't ask again"
					// refusal turns showAgain false and the row then opens the system settings.
					boolean firstRun = (configuration.getState(permission) == PermissionState.SET) ? false : true;
					if (firstRun) {
						configuration.setState(permission, PermissionState.SET);
						item.setShowAgain(true);
					} else {
						item.setShowAgain(ActivityCompat.shouldShowRequestPermissionRationale(this, item.getPermission().getPermissionName()));
					}
					// grantResults[i] belongs to permissions[i]; the stored value selects the
					// checkbox state and listener in PermissionListAdapter.getView.
					item.setGrantState(grantResults[i]);
					
					// (!) Trigger validation if storage permission changed
					if (PermissionRegistry.isStoragePermission(item.getPermission())) {
						// For either external-storage permission, whatever the result, license
						// revalidation starts only when the license is not yet validated and
						// billing is not supported.
						TApplication app = ((TApplication)getApplication());
						if (!app.getLicenseState().isValidated() && !app.isBillingSupported()) {
							PermissionRegistry.logger.info("Validation started due to a Storage Permission granted event (MOAS license file check!)");
							app.getLicenseManager().revalidate();
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
