package com.milerio.android.nfc.service;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler that forwards tag notifications of the service to the registered listeners.
 */
final class ListenerHandler extends Handler {
	/**
	 * The listeners to notify
	 */
	private List listeners = new ArrayList();

	// Constructor ======================================================

	/**
	 * Default constructor
	 */
	/* private */ListenerHandler() {
		// The no-argument Handler constructor binds to the calling thread's Looper and throws if
		// that thread has none. It is created in NFCServiceManager's static initializer, so
		// messages are handled on the thread that first loads that class.
		super();
	}

	/**
	 * Add a listener.
	 * @param listener the listener to add
	 * @return true if the listener has successfully been added
	 */
	public final synchronized boolean addListener(final ServiceListener listener) {
		// Duplicates and null are accepted; null entries are skipped on dispatch.
		return this.listeners.add(listener);
	}

	/**
	 * Remove an existing listener.
	 * @param listener the listener to remove
	 * @return true if the listener has successfully been removed
	 */
	public final synchronized boolean removeListener(final ServiceListener listener) {
		return this.listeners.remove(listener);
	}

	/**
	 * Returns a snapshot of the listeners for safe multithreaded access.
	 * @return the snapshot
	 */
	private List snapshotListeners() {
		List result;
		synchronized (this) {
			result = new ArrayList();
			for (ServiceListener listener : (List<ServiceListener>) this.listeners) {
				result.add(listener);
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {

			case 0x01:
				// Iterates a copy taken under the lock, so callbacks may add or remove listeners
				// without ConcurrentModificationException.
				for (ServiceListener l : (List<ServiceListener>) snapshotListeners()) {
					if (l != null) {
						l.onTagDetected();
					}
				}
			break;

			default:
				super.handleMessage(msg);
			break;
		}
	}
}
