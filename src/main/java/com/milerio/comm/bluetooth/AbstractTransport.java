package com.milerio.comm.bluetooth;

import com.milerio.comm.Transport;

/**
 * Base class of the Bluetooth {@link Transport} implementations.
 */
public abstract class AbstractTransport implements Transport {
}
