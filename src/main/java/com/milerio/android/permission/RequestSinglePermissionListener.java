/*
 * Requests the runtime permission of the row the listener was built for, using request code
 * 999900. AskPermissionsActivity.onRequestPermissionsResult therefore records the answer exactly
 * as it does for the grant button's batch request.
 */
package com.milerio.android.permission;

import android.support.v4.app.ActivityCompat;
import android.view.View;

final class RequestSinglePermissionListener implements View.OnClickListener {

	final PermissionListAdapter adapter;
	final int position;	// use item from position

	RequestSinglePermissionListener(PermissionListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {

        // request permissions
        final int REQUESTCODE_UNANSWERED = 999900;
        ActivityCompat.requestPermissions(adapter.activity,
                new String[]{((PermissionItem) adapter.items.get(position)).getPermission().getPermissionName()},
                REQUESTCODE_UNANSWERED);
	}
}
