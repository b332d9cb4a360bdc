/*
 * Holds the manager's check count and limit; current starts equal to max, so the first check that
 * finds missing permissions opens the dialog immediately.
 */
package com.milerio.android.permission;

final class AttemptCounter {

	int current;
	int max;
	final AskPermissionManager manager;

	AttemptCounter(AskPermissionManager androidPermission, int max) {
		this.manager = androidPermission;
		this.max = max;
		// After a reset to 0 with max 3, checks raise current to 1, 2 and 3, and the fourth check
		// opens the dialog.
		this.current = this.max;
	}

}
