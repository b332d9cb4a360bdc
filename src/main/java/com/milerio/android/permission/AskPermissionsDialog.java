/*
 * Small activity opened by AskPermissionManager when the attempt limit is reached. It shows the
 * labels of the missing permissions passed in the missingPermissionsExtra extra and offers two
 * buttons. The allow button broadcasts OPEN_ACTIVITY through DialogOkClickListener, so the
 * manager's receiver opens the full permission list; the deny button is handled by
 * DialogCancelClickListener.
 */
package com.milerio.android.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.milerio.android.resources.IdRes;
import com.milerio.android.resources.LayoutIds;
import com.milerio.android.resources.StringRes;
import com.milerio.android.util.EnumNames;
import com.milerio.commons.logger.Logger;

import java.util.EnumSet;
import java.util.TreeSet;

public class AskPermissionsDialog extends Activity {
	// public
	public static final String missingPermissionsExtra = EnumNames.qualifiedName(AskPermissionsDialog.class, "EXTRA_MISSING_PERMISSIONS");

	// protected
	protected static Logger logger = PermissionRegistry.logger;

	// private
	Context					context;
	AskPermissionManager	permissionManager;
	private AskPermissionConfiguration configuration = AskPermissionConfiguration.getInstance();

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.ask_permissions_dialog);
		// Touching outside closes the dialog without any broadcast; the attempt counter was
		// already reset when the manager opened it.
		setFinishOnTouchOutside(true);

		context = getApplicationContext();
		permissionManager = AskPermissionManager.getInstance(context, 0);

		// get intent parameters
		Intent intent = getIntent();
		// The extra must be present: it is the EnumSet put in by openPermissionsDialog, and the
		// loop below iterates it directly.
		EnumSet<Permission> missingPermissions = (EnumSet<Permission>)intent.getSerializableExtra(missingPermissionsExtra);

		// get permission labels
		// add labels unsorted to the set, the TreeSet sorts them alphabetically
		TreeSet<String> missingPermissionLabels = new TreeSet<String>();
		// Labels collect in a TreeSet, so they are joined in natural string order and duplicates
		// appear once; labels "Storage" and "Camera" become "Camera, Storage".
		for (Permission item : missingPermissions) {
			missingPermissionLabels.add(getString(item.getLabelRes()));
		}

		// dialog description
		setTitle(StringRes.ask_permissions_dialog_title);
		TextView description = (TextView) findViewById(IdRes.ask_permissions_dialog_message);
		description.setText(getString(StringRes.ask_permissions_dialog_message, TextUtils.join(", ", missingPermissionLabels)));

		// register dialog buttons
		Button allow = (Button) findViewById(IdRes.ask_permissions_dialog_allow);
		allow.setText(StringRes.ask_permissions_dialog_allow);
		allow.setOnClickListener(new DialogOkClickListener(this));

		Button not_allow = (Button) findViewById(IdRes.ask_permissions_dialog_deny);
		not_allow.setText(StringRes.ask_permissions_dialog_deny);
		not_allow.setOnClickListener(new DialogCancelClickListener(this));
	}
}
