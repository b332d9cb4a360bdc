package com.milerio.android.nfc.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class NFCServiceConnection implements ServiceConnection {
	private final NFCServiceManager manager;

	// Constructor ============================================================

	NFCServiceConnection(final NFCServiceManager manager) {
		super();
		this.manager = manager;
	}

	// ServiceConnection ======================================================

	/*
	 * (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
	 */
	@Override
	public final void onServiceConnected(final ComponentName className, final IBinder binder) {
		// The cast works only when the binder is the NFCService's own ServiceBinder in this
		// process. The shared static handler is registered, so tag events reach every manager's
		// listener. Only this manager's listener gets onServiceConnected.
		Log.d("NFCServiceManager", "Connection to the service established!");
		// save reference to the service
		NFCServiceManager.service = ((ServiceBinder) binder).service;
		// register with the service
		NFCServiceManager.service.registerClient(NFCServiceManager.handler);
		// notify listener if one has been set
		if (this.manager.listener != null) {
			this.manager.listener.onServiceConnected();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
	 */
	@Override
	public final void onServiceDisconnected(final ComponentName className) {
		Log.d("NFCServiceManager", "Connection to the service lost!");
		// From here on, the static NFCServiceManager methods throw ServiceNotConnectedException
		// until the next connection.
		NFCServiceManager.service = null;
		if (this.manager.listener != null) {
			// the listener has no disconnect callback
		}
	}

}
