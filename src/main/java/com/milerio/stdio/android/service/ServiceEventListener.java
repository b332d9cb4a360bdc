/*
 * Callbacks for service and device events. EventHandler also implements this, posting each call as
 * a message and replaying it on the wrapped listener on its looper thread. The device argument is
 * the handle returned by openDevice.
 */
package com.milerio.stdio.android.service;

import com.milerio.stdio.android.ErrorParcel;
import com.milerio.stdio.device.DeviceState;

/**
 * Listener for service events.
 */
public interface ServiceEventListener {
    // @formatter:off
    void notifyConnected(int device);
    /**
     * The total is the buffer size reported by the device.
     */
    void notifyConnecting(int device, int total);
    void notifyError(int device, ErrorParcel error);
    void notifyStateChanged(int device, DeviceState state);    
    void notifyClientConnected(int device, String name);
    void notifyDataReceived(int device, int size);
    void notifyConnectionFailed(int device, ErrorParcel error);
    void notifyConnectionLost(int device, ErrorParcel error);    
    void notifyClientDisconnected(int device, String name);
    void notifyDataSent(int device, int size);
    /**
     * Called once the service is bound and the listener is registered.
     */
    void launchTextShortcutList();
    void notifyServiceDisconnected();
    // @formatter:on
}
