/*
 * Relays the device callbacks of every StdIoDevice the service opens (each gets this instance) to
 * a single EventHandler. Exceptions are wrapped in ErrorParcel and data objects become strings.
 * Callbacks map by position, not by name: buffer size goes to connecting, bytes sent to connected,
 * data and object events to client connected and disconnected, and dropped bytes to data sent. All
 * methods synchronize on this forwarder, so setListener or clear never interleaves with a
 * dispatch.
 */
package com.milerio.stdio.android.service;

import com.milerio.stdio.android.ErrorParcel;
import com.milerio.stdio.device.DeviceListener;
import com.milerio.stdio.device.DeviceState;
import com.milerio.stdio.error.ServiceException;

/**
 * Implements {@link DeviceListener} and relays all events.
 */
public final class EventForwarder implements DeviceListener {
    /**
     * Null until setListener and again after clear; every callback checks it, so events arriving
     * then are dropped.
     */
    private EventHandler listener = null;

    /**
     * Clears listener.
     */
    public final synchronized void clear() {
        listener = null;
    }

    /**
     * Sets listener.
     * 
     * @param listener
     *            - {@link EventHandler}.
     */
    public final synchronized void setListener(EventHandler listener) {
        this.listener = listener;
    }

    /**
     * @see DeviceListener#onDataStatus(int, ServiceException)
     */
    @Override
    public final synchronized void onDataStatus(int device, ServiceException e) {
        if (listener != null) {
            // EventHandler only posts a message here, so the listener's code never runs while this
            // lock is held.
            listener.notifyError(device, new ErrorParcel(e));
        }
    }

    /**
     * @see DeviceListener#onStateChanged(int, DeviceState)
     */
    @Override
    public final synchronized void onStateChanged(int device, DeviceState state) {
        if (listener != null) {
            listener.notifyStateChanged(device, state);
        }
    }

    /**
     * @see DeviceListener#onBufferSizeChanged(int, int)
     */
    @Override
    public final synchronized void onBufferSizeChanged(int device, int total) {
        if (listener != null) {
            // The total passes through unchanged as arg2 of the CONNECTING message.
            listener.notifyConnecting(device, total);
        }
    }

    /**
     * @see DeviceListener#onBytesSent(int)
     */
    @Override
    public final synchronized void onBytesSent(int device) {
        if (listener != null) {
            listener.notifyConnected(device);
        }
    }

    /**
     * @see DeviceListener#onOpenStatus(int, ServiceException)
     */
    @Override
    public final synchronized void onOpenStatus(int device, ServiceException e) {
        if (listener != null) {
            listener.notifyConnectionFailed(device, new ErrorParcel(e));
        }
    }

    /**
     * @see DeviceListener#onErrorStatus(int, ServiceException)
     */
    @Override
    public final synchronized void onErrorStatus(int device, ServiceException e) {
        if (listener != null) {
            listener.notifyConnectionLost(device, new ErrorParcel(e));
        }
    }

    /**
     * @see DeviceListener#onData(int, Object)
     */
    @Override
    public final synchronized void onData(int device, Object data) {
        if (listener != null) {
            // Data must be non-null, or toString throws a NullPointerException inside the lock;
            // the string becomes the client id.
            listener.notifyClientConnected(device, data.toString());
        }
    }

    /**
     * @see DeviceListener#onObjectEvent(int, Object)
     */
    @Override
    public final synchronized void onObjectEvent(int device, Object data) {
        if (listener != null) {
            // Same rule as onData: the string is carried to the listener inside a ClientInfo.
            listener.notifyClientDisconnected(device, data.toString());
        }
    }

    /**
     * @see DeviceListener#onBytesReceived(int, int)
     */
    @Override
    public final synchronized void onBytesReceived(int device, int count) {
        if (listener != null) {
            listener.notifyDataReceived(device, count);
        }
    }

    /**
     * @see DeviceListener#onBytesDropped(int, int)
     */
    @Override
    public final synchronized void onBytesDropped(int device, int count) {
        if (listener != null) {
            // The count lands in arg2 of a DATA_SENT message.
            listener.notifyDataSent(device, count);
        }
    }
}
