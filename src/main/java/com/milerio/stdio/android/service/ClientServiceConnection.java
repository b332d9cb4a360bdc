/*
 * Binds StdIOServiceClient to the local service. On connect it publishes the service instance and
 * CONNECTED state in the client's static fields, registers the client's EventHandler as the
 * service's listener, and posts a service-connected event. On disconnect it clears both static
 * fields, so every static client call then throws ServiceNotConnectedException.
 */
package com.milerio.stdio.android.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Class for interacting with the main interface of the service.
final class ClientServiceConnection implements ServiceConnection {
    final StdIOServiceClient owner;

    ClientServiceConnection(StdIOServiceClient owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName className,
            IBinder service) { // We've bound to LocalService,
        // cast the IBinder and get LocalService instance
        StdIOServiceClient.service = ((LocalBinder) service).service;
        StdIOServiceClient.state = ServiceState.CONNECTED;

        // Runs before the null check, so a null handler clears any listener the relay still holds.
        StdIOServiceClient.service.setListener(owner.handler);

        if (owner.handler != null) {
            // Only posts a SERVICE_CONNECTED message; the listener's launchTextShortcutList runs
            // later on the handler's looper thread.
            owner.handler.launchTextShortcutList();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        StdIOServiceClient.state = ServiceState.DISCONNECTED;
        StdIOServiceClient.service = null;

        if (owner.handler != null) {
            owner.handler.notifyServiceDisconnected();
        }
    }
};
