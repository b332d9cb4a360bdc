package com.milerio.android.nfc.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.milerio.android.nfc.PollSettings;
import com.milerio.android.nfc.TagHolder;
import com.milerio.android.nfc.TagState;

/**
 * handler and service are static, so all managers share one service reference and one listener
 * list. The static methods work as soon as any manager is connected.
 */
public final class NFCServiceManager {
	// Static Members =========================================================

	/**
	 * The handler that notifies the listeners
	 */
	static ListenerHandler handler = new ListenerHandler();

	/**
	 * The NFC service instance.
	 */
	static NFCService service;

	/**
	 * The number of managers that are currently bound.
	 */
	private static int boundCount = 0;

	// Members ================================================================

	/**
	 * Flag set to true while the service is bound
	 */
	private boolean bound = false;

	/**
	 * The application context to use.
	 */
	private Context context = null;

	/**
	 * The listener to notify as soon as the service has been connected or a tag has been detected.
	 */
	ServiceListener listener = null;

	/**
	 * The service connection object.
	 */
	private ServiceConnection connection = new NFCServiceConnection(this);

	/**
	 * @param context the application context to use
	 * @param listener the listener to notify as soon as the service has been connected
	 */
	public NFCServiceManager(final Context context, final ServiceListener listener) {
		this.context = context;
		this.listener = listener;
	}

	// Static Methods =========================================================

	/**
	 * Applies the given poll settings.
	 * @param settings the settings to apply
	 * @throws ServiceNotConnectedException if the service has not been bound or is not up
	 */
	public static void applySettings(final PollSettings settings) throws ServiceNotConnectedException {
		// service is set in onServiceConnected and cleared in onServiceDisconnected; outside that
		// window these methods throw.
		if (service != null) {
			service.applySettings(settings);
		} else {
			throw new ServiceNotConnectedException();
		}
	}

	/**
	 * Set the tag object for the current NFC thread poller.
	 * @param holder the TagObject to set.
	 * @throws ServiceNotConnectedException if the service has not been bound or is not up
	 */
	public static void setTagObject(final TagHolder holder) throws ServiceNotConnectedException {
		if (service != null) {
			service.setTagObject(holder);
		} else {
			throw new ServiceNotConnectedException();
		}
	}

	/**
	 * @return the detected TagState
	 * @throws ServiceNotConnectedException if the service has not been bound or is not up
	 */
	public static TagState getTagObject() throws ServiceNotConnectedException {
		if (service != null) {
			return service.getTagObject();
		} else {
			throw new ServiceNotConnectedException();
		}
	}

	// Public Methods =========================================================

	/**
	 * Starts the service. If the service is already running this does nothing.
	 */
	public final void startService() {
		final Intent intent = new Intent(NFCServiceManager.this.context, NFCService.class);
		// A started service keeps running after all clients unbind, until stopService.
		NFCServiceManager.this.context.startService(intent);
	}

	/**
	 * Sends a stop command to the NFCService.
	 */
	public final void stopService() {
		final Intent intent = new Intent(NFCServiceManager.this.context, NFCService.class);
		// NFCService.onStartCommand calls stopSelf for this action. If the service is not running,
		// it is created first, so onCreate starts a poller before the stop.
		intent.setAction("com.milerio.android.nfc.STOP_SERVICE");
		NFCServiceManager.this.context.startService(intent);
	}

	/**
	 * This method will bind to the service and register the listener.
	 */
	public final void bindService() {
		// register the listener with the internal handler
		handler.addListener(this.listener);
		// Calling this again without unbinding adds the listener twice; unbindService removes only
		// one entry.
		final Intent intent = new Intent(NFCServiceManager.this.context, NFCService.class);
		// onServiceConnected arrives later, so service may still be null right after this call.
		NFCServiceManager.this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		if (!bound) {
			boundCount++;
		}
		bound = true;
	}

	/**
	 * This method will unbind from the service and unregister the listener.
	 */
	public final void unbindService() {
		// Repeated unbinds are ignored; Android throws IllegalArgumentException when unbinding a
		// connection that is not bound.
		if (this.bound) {
			// unregister the listener from the internal handler
			handler.removeListener(this.listener);
			NFCServiceManager.this.context.unbindService(connection);
			// Android calls no onServiceDisconnected on unbind, so drop the service here once no
			// manager is bound.
			if (--boundCount == 0) {
				service = null;
			}
			bound = false;
		}
	}
}
