package com.milerio.stdio.android.service;

import android.content.Context;

/**
 * Connection control of a client of the STDIO device service.
 */
public interface DeviceApi {

    void bind(Context ctx);

    void unbind(Context ctx);
}
