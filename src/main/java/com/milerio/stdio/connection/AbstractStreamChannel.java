/*
 * Reports adapter state from the platform connectivity service, like the other channel base, but
 * always passes a connection listener to its parent.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.PlatformCharacteristics;
import com.milerio.stdio.adapter.AdapterState;

public abstract class AbstractStreamChannel extends AbstractConnection {
	protected AbstractStreamChannel(final ConnectionListener l) {
		super(l);
	}
	
	@Override
	public AdapterState getInfo() {
		return PlatformCharacteristics.getInstance().getPlatform().getConnectivity().getState();
	}
}
