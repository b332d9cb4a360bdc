package com.milerio.android.resources2;

import com.milerio.android.barcodekbd.R;

/**
 * Xml (preference screen) resource ids, each set from the generated R.
 */
public final class PreferenceResourceIds {
    public static final int bluetoothClient = R.xml.bluetooth_client;
    public static final int bluetoothServer = R.xml.bluetooth_server;
    public static final int connect = R.xml.connect;
    public static final int data = R.xml.data;
}
