package com.milerio.stdio.android.service;

import android.os.Handler;
import android.os.Message;

import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;
import com.milerio.stdio.android.ErrorParcel;
import com.milerio.stdio.device.DeviceState;

/**
 * An EventHandler instance handles events sent by Service to the listener
 * using an internal Handler.
 */
public final class EventHandler extends Handler implements
		ServiceEventListener {
	private static final Logger LOG = LoggerFactory.getLogger("StdIO");

	/**
	 * Set by the constructor and nulled by release(). Once it is null, handleMessage drops queued
	 * messages.
	 */
	private ServiceEventListener listener;

	/**
	 * Constructor that stores the listener used as a callback when events
	 * occur.
	 * 
	 * @param listener
	 *            - {@link ServiceEventListener}
	 */
	public EventHandler(ServiceEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Release listener reference for GC to collect it
	 */
	public final void release() {
		listener = null;
	}

	/**
	 * Get the current listener
	 */
	public final ServiceEventListener getListener() {
		return listener;
	}

	// Events of the Service have been posted as messages and are
	// dispatched here. Callbacks are not called directly because
	// they would happen in the caller's thread.
	/**
	 * Receive and handle messages from the Service.
	 * <p>
	 * Call the appropriate callback of the
	 * {@link ServiceEventListener} that was provided in the constructor.
	 * <p>
	 * The callback executes in the thread of this handler's looper.
	 */
	@Override
	public final void handleMessage(Message msg) {
		// Messages still in the queue after release() are ignored here.
		if (listener != null) {
			// msg.what is the EventType ordinal written by postMessage. A value outside the enum
			// range throws ArrayIndexOutOfBoundsException.
			EventType event = EventType.values()[msg.what];
			ErrorParcel error;
            ClientInfo clientInfo;
			DeviceState deviceState;

			switch (event) {
			case SERVICE_CONNECTED:
				listener.launchTextShortcutList();
				break;

			case SERVICE_DISCONNECTED:
				listener.notifyServiceDisconnected();
				break;

			case ERROR:
				// The type of msg.obj depends on the event: ErrorParcel for ERROR,
				// CONNECTION_FAILED and CONNECTION_LOST, DeviceState for STATE_CHANGED, ClientInfo
				// for client events, and null otherwise.
				error = (ErrorParcel) msg.obj;
				listener.notifyError(msg.arg1, error);
				break;

			case STATE_CHANGED:
				deviceState = (DeviceState)msg.obj;
				listener.notifyStateChanged(msg.arg1, deviceState);
				break;

			case CONNECTING:
				// arg2 carries the total or count, and arg1 always carries the device handle.
				listener.notifyConnecting(msg.arg1, msg.arg2);
				break;

			case CONNECTED:
				listener.notifyConnected(msg.arg1);
				break;

			case CONNECTION_FAILED:
				error = (ErrorParcel) msg.obj;
				listener.notifyConnectionFailed(msg.arg1, error);
				break;

			case CONNECTION_LOST:
				error = (ErrorParcel) msg.obj;
				listener.notifyConnectionLost(msg.arg1, error);
				break;

			case CLIENT_CONNECTED:
			    clientInfo = (ClientInfo) msg.obj;
				listener.notifyClientConnected(msg.arg1, clientInfo.clientId);
				break;

			case CLIENT_DISCONNECTED:
                clientInfo = (ClientInfo) msg.obj;
                listener.notifyClientDisconnected(msg.arg1, clientInfo.clientId);
				break;

			case DATA_RECEIVED:
				listener.notifyDataReceived(msg.arg1, msg.arg2);
				break;
				
			case DATA_SENT:
				listener.notifyDataSent(msg.arg1, msg.arg2);
				break;
			}
		}
	}

	/**
	 * Convenience function to send object messages to the
	 * {@link EventHandler#handleMessage(Message)} function of this instance of
	 * EventHandler.
	 * 
	 * @param type
	 *            the {@link EventType}, sent as its ordinal
	 * @param obj
	 *            an object passed with the message
	 * @param device
	 *            an int <code>arg1</code> to pass extra information
	 * @param code
	 *            an int <code>arg2</code> to pass extra information
	 */
	private void postMessage(EventType type, Object obj, int device, int code) {
		new StringBuilder("sendMessage(").append(type).append(")");
		// obtainMessage takes a pooled Message that targets this handler. sendToTarget queues it
		// on this handler's looper, so the listener runs on that thread and not on the thread that
		// raised the event.
		Message msg = obtainMessage(type.ordinal());
		msg.obj = obj;
		msg.arg1 = device;
		msg.arg2 = code;
		msg.sendToTarget();
	}

	/**
	 * Sends an event to listener.
	 * 
	 * @see ServiceEventListener#launchTextShortcutList()
	 */
    @Override
    public final void launchTextShortcutList() {
        // A SERVICE_CONNECTED event reaches the listener as launchTextShortcutList.
        postMessage(EventType.SERVICE_CONNECTED, null, 0, 0);
    }

	/**
	 * Sends an event to listener.
	 * 
	 * @see ServiceEventListener#notifyServiceDisconnected()
	 */
    @Override
    public final void notifyServiceDisconnected() {
        postMessage(EventType.SERVICE_DISCONNECTED, null, 0, 0);
    }

	/**
	 * Sends an event to listener.
	 * 
	 * @see ServiceEventListener#notifyError(int, ErrorParcel)
	 */
	@Override
	public final void notifyError(int handle, ErrorParcel error) {
		postMessage(EventType.ERROR, error, handle, 0);
	}

	/**
	 * Sends an event to listener.
	 * 
	 * @see ServiceEventListener#notifyStateChanged(int, DeviceState)
	 */
	@Override
	public final void notifyStateChanged(int handle, DeviceState state) {
		postMessage(EventType.STATE_CHANGED, state, handle, 0);
	}

	/**
	 * Sends an event to listener.
	 * 
	 * @see ServiceEventListener#notifyConnecting(int, int)
	 */
	@Override
	public final void notifyConnecting(int handle, int total) {
		postMessage(EventType.CONNECTING, null, handle, total);
	}

	/**
	 * Sends an event to listener.
	 * 
	 * @see ServiceEventListener#notifyConnected(int)
	 */
	@Override
	public final void notifyConnected(int handle) {
		postMessage(EventType.CONNECTED, null, handle, 0);
	}

	/**
	 * Sends an event to listener.
	 * 
	 * @see ServiceEventListener#notifyConnectionFailed(int, ErrorParcel)
	 */
	@Override
	public final void notifyConnectionFailed(int handle, ErrorParcel error) {
		postMessage(EventType.CONNECTION_FAILED, error, handle, 0);
	}

    /**
     * Sends an event to listener.
     * 
     * @see ServiceEventListener#notifyConnectionLost(int, ErrorParcel)
     */
	@Override
	public final void notifyConnectionLost(int handle, ErrorParcel error) {
		postMessage(EventType.CONNECTION_LOST, error, handle, 0);
	}

	/**
	 * Sends an event to listener.
	 * 
	 * @see ServiceEventListener#notifyClientConnected(int, String)
	 */
	@Override
	public final void notifyClientConnected(int handle, String stringObject) {
		// The name is wrapped in a ClientInfo so it can travel in msg.obj.
		postMessage(EventType.CLIENT_CONNECTED, new ClientInfo(this, stringObject), handle, 0);
	}

	/**
	 * Sends an event to listener.
	 * 
	 * @see ServiceEventListener#notifyClientDisconnected(int, String)
	 */
	@Override
	public final void notifyClientDisconnected(int handle, String stringObject) {
		postMessage(EventType.CLIENT_DISCONNECTED, new ClientInfo(this, stringObject), handle, 0);
	}

	/**
	 * Sends an event to listener.
	 * 
	 * @see ServiceEventListener#notifyDataReceived(int, int)
	 */
	@Override
	public final void notifyDataReceived(int handle, int count) {
        postMessage(EventType.DATA_RECEIVED, null, handle, count);
    }
	
    /**
     * Sends an event to listener.
     * 
     * @see ServiceEventListener#notifyDataSent(int, int)
     */
    @Override
    public final void notifyDataSent(int handle, int count) {
        postMessage(EventType.DATA_SENT, null, handle, count);
    }
}
