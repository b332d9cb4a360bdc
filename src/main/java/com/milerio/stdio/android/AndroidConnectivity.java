package com.milerio.stdio.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.milerio.stdio.adapter.AdapterState;
import com.milerio.stdio.adapter.ConnectivityStatus;

/**
 * represents the Connectivity adapter for the Android platform, which means
 * there is a possibilty to find out whether the device is connected to a TCP/IP
 * network.
 */
public final class AndroidConnectivity implements ConnectivityStatus {

    /**
     * android.net.ConnectivityManager object which is used to query the
     * network states from the managed device
     */
    private ConnectivityManager manager;

    /**
     * public default constructor which only accepts a context of the device
     * from which it is called
     */
    public AndroidConnectivity(final Context context) {
        super();
        // getSystemService may return null; getState() reports that case as NOT_AVAILABLE.
        this.manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final AdapterState getState() {

        if (this.manager == null) {

            // no manager created -> no connectivity manager available!
            return AdapterState.NOT_AVAILABLE;

        } else {
            final NetworkInfo info;
            try {
                // Reading the active network needs the network-state permission. Without it, the
                // SecurityException is reported as UNKNOWN.
                info = this.manager.getActiveNetworkInfo();
            } catch (SecurityException e) {
                return AdapterState.UNKNOWN;
            }

            if (info != null) {

                final NetworkInfo.State state = info.getState();

                switch (state) {
                case CONNECTED:
                // SUSPENDED still counts as READY, because the connection remains established
                // while traffic is paused.
                case SUSPENDED:
                    return AdapterState.READY;

                // all other known states: assume, connection is down
                case CONNECTING:
                // Networks still coming up or going down count as DISABLED, so callers see
                // connectivity only once it is fully connected.
                case DISCONNECTING:
                case DISCONNECTED:
                    return AdapterState.DISABLED;

                // Covers NetworkInfo's own UNKNOWN state and any state not listed above.
                default:
                    return AdapterState.UNKNOWN;

                }
            } else {

                // no active network -> unavailable
                return AdapterState.NOT_AVAILABLE;
            }
        }

    }
}
