package com.milerio.android.nfc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.milerio.android.nfc.NfcListener;
import com.milerio.android.nfc.NfcPoller;
import com.milerio.android.nfc.PollSettings;
import com.milerio.android.nfc.TagHolder;
import com.milerio.android.nfc.TagState;

/**
 * Service that owns the NFC polling thread and forwards its tag events to a single client Handler.
 * Methods touching nfcThread or clientHandler synchronize on the service.
 */
public class NFCService extends Service implements NfcListener {
	/**
	 * The tag to use for logging
	 */
	private static final String TAG = "NFCService";

	/**
	 * The NFC polling thread
	 */
	private NfcPoller nfcThread = null;

	/**
	 * The IBinder used as an interface to the service
	 */
	private final IBinder binder = new ServiceBinder(this);

	/**
	 * The handler of the client
	 */
	private Handler clientHandler = null;

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		// log the event
		Log.d(TAG, "create service ----------");

		// create NFC polling thread
		if (nfcThread == null) {
			// onCreate runs once per service instance, so each instance starts exactly one poller.
			nfcThread = new NfcPoller(this);
			nfcThread.start();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(final Intent i, final int flags, final int id) {
		if (i == null) {
			// service restarted by Android
			Log.d(TAG, "auto re-start service");
		} else {
			String action = i.getAction();
			if ("com.milerio.android.nfc.STOP_SERVICE".equals(action)) {
				Log.d(TAG, "stop service");
				// While clients are still bound, Android keeps the service alive until they
				// unbind; onDestroy runs only then.
				stopSelf();
			} else {
				Log.d(TAG, "start service");
			}
		}

		// Android will not recreate the service after killing it unless start intents are pending.
		return START_NOT_STICKY;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(final Intent i) {
		Log.d(TAG, "bind service");
		return this.binder;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// log the event
		Log.d(TAG, "destroy service ----------");

		// unregister the client
		unregisterClient();

		// stop the poll thread
		if (nfcThread != null) {
			// interrupt only requests the stop, and onDestroy does not wait for the thread. The
			// client was unregistered first, so no message reaches it from here on.
			nfcThread.interrupt();
		}
	}

	/**
	 * Activates the given poll settings.
	 * @param settings the settings to use
	 */
	public final synchronized void applySettings(final PollSettings settings) {
		if (this.nfcThread != null) {
			this.nfcThread.setSettings(settings);
		} else {
			Log.e(TAG, "applySettings() -- FAILED");
		}
	}

	/**
	 * Set the Tag Object for the NFC current thread poller.
	 * @param holder the Tag Object
	 */
	public final synchronized void setTagObject(final TagHolder holder) {
		if (this.nfcThread != null) {
			this.nfcThread.setTagObject(holder);
		} else {
			Log.e(TAG, "setTagObject() -- FAILED");
		}
	}

	/**
	 * Returns the current TagState.
	 * @return the current TagState
	 */
	public final synchronized TagState getTagObject() {
		TagState tagState = null;
		if (this.nfcThread != null) {
			// Returns the poller's copy, or null when no poller exists.
			tagState = this.nfcThread.getTagStateCopy();
		} else {
			Log.e(TAG, "getTagObject() -- FAILED");
		}
		return tagState;
	}

	/**
	 * Register the given <code>Handler</code> implementation as the client to notify.
	 * @param holder the handler to notify
	 */
	public final synchronized void registerClient(final Handler holder) {
		Log.d(TAG, "registerClient()");
		// Replaces any earlier handler; only one client is notified at a time.
		this.clientHandler = holder;
	}

	/**
	 * Unregister the client. After that the client shall get no notifications any more.
	 */
	private synchronized void unregisterClient() {
		Log.d(TAG, "unregisterClient()");
		this.clientHandler = null;
	}

	/**
	 * Post a notification to the client that a tag has been detected.
	 */
	private synchronized void notifyClient() {
		// Holding the lock keeps unregisterClient from clearing the handler during the send.
		if (this.clientHandler != null) {
			// The what value 0x01 must match the case in ListenerHandler; other values fall
			// through to default Handler handling.
			this.clientHandler.sendMessage(Message.obtain(null, 0x01, 0, 0));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.milerio.android.nfc.NfcListener#onTagEvent()
	 */
	@Override
	public final void onTagEvent() {
		notifyClient();
	}

}
