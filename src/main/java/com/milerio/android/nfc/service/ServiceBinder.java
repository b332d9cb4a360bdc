package com.milerio.android.nfc.service;

import android.os.Binder;

/**
 * IBinder implementation that allows access to the enclosed NFCService instance
 */
public final class ServiceBinder extends Binder {
	final NFCService service;

	/**
	 * Clients cast the binder to this class to reach the service directly.
	 */
	public ServiceBinder(NFCService bindservice) {
		super();
		this.service = bindservice;
	}
}
