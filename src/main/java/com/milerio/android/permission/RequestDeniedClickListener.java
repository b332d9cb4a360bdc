package com.milerio.android.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests, in one system call, every registry permission that is denied and may still be asked
 * for.
 */
final class RequestDeniedClickListener implements View.OnClickListener {

	final AskPermissionsActivity activity;

	RequestDeniedClickListener(AskPermissionsActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onClick(View v) {
                // list of permissions to request on button click
                ArrayList permissionList = new ArrayList();

                // loop through list to find missed permissions
                // only add those permissions to the list that are denied
                // (with individual permission popup)
                for (PermissionItem item : (List<PermissionItem>) PermissionRegistry.getItems()) {
                        // Never-checked items hold -1, equal to PERMISSION_DENIED, so they are
                        // included while showAgain is true. Items with showAgain false are skipped
                        // because the system would show no dialog for them.
                        if (item.getGrantState() == PackageManager.PERMISSION_DENIED && item.isShowAgain()) {
                                permissionList.add(item.getPermission().getPermissionName());
                                StringBuilder sb = new StringBuilder();
                                sb.append("android.content.pm.PackageManager.PERMISSION_DENIED && item.getShowAgain(): ").append(item.getPermission());
                        }
                }

                // With nothing to request no call is made, so onRequestPermissionsResult is not
                // triggered.
                if (!permissionList.isEmpty()) {
                        // parse permission list array
                        final int REQUESTCODE_DENIED = 999900;
                        // 999900 must match the code
                        // AskPermissionsActivity.onRequestPermissionsResult checks.
                        String[] permissions = (String[]) permissionList.toArray(new String[permissionList.size()]);

                        // request permissions
                        ActivityCompat.requestPermissions(activity,
                                        permissions,
                                        REQUESTCODE_DENIED);
                }
	}
}
