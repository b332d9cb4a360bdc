/*
 * Base for connections that take their adapter state from the platform connectivity service rather
 * than tracking it themselves.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.PlatformCharacteristics;
import com.milerio.stdio.adapter.AdapterState;

public abstract class AbstractChannel extends AbstractConnection {
	protected AbstractChannel() {
	}
	
	protected AbstractChannel(ConnectionListener listener) {
		super(listener);
	}
	
	@Override
	public AdapterState getInfo() {
		return PlatformCharacteristics.getInstance().getPlatform().getConnectivity().getState();
	}
}
