package com.milerio.stdio.android.service;

import android.os.Binder;

/**
 * Class used for the client Binder. Because we know this service always runs in
 * the same process as its clients, we don't need to deal with IPC.
 */
public final class LocalBinder extends Binder {
	/**
	 * Gives clients a direct reference to the service. This works only for bindings within the
	 * same process.
	 */
	final StdIOLocalService service;

	public LocalBinder(StdIOLocalService service) {
		this.service = service;
	}
}
