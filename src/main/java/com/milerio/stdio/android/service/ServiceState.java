package com.milerio.stdio.android.service;

/**
 * States of the client's connection to StdIOLocalService, in the order in which they are reached.
 */
final class ServiceState {

    static final int DISCONNECTED = 0;

    static final int CONNECTING = 1;

    static final int CONNECTED = 2;

    private ServiceState() {
    }
}
