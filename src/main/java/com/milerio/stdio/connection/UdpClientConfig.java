package com.milerio.stdio.connection;

//*****************************************************************************
// CLASS UdpClientConfig
//*****************************************************************************
/**
 * Implementation for the UDP Client configuration model.
 */
public final class UdpClientConfig extends ServerEndpointSettings {

	/**
	 * Type identifier.
	 */
	public static final DataSourceType TYPE = UdpClientStream.TYPE;

	// -------------------------------------------------------------------------
	// Method UdpClientConfig Default Constructor
	// -------------------------------------------------------------------------
	/**
	 * Default constructor.
	 */
	public UdpClientConfig() {
		// Host and port keep whatever defaults ServerEndpointSettings sets.
		super();
	}

	// -------------------------------------------------------------------------
	// Method UdpClientConfig Constructor
	// -------------------------------------------------------------------------
	/**
	 * Main constructor.
	 * 
	 * @param host
	 *            the UDP server IP address
	 * @param port
	 *            port of the UDP server
	 */
	private UdpClientConfig(final String host, final int port) {
		// Private; in this class only copy calls it.
		super(host, port);
	}

	// -------------------------------------------------------------------------
	// Method UdpClientConfig.copy
	// -------------------------------------------------------------------------
	@Override
	public final DataSourceSettings copy() {
		// Copies host and port into a new settings object of the same type.
		return new UdpClientConfig(host, port);
	}

	// -------------------------------------------------------------------------
	// Method UdpClientConfig.getType
	// -------------------------------------------------------------------------
	@Override
	public final DataSourceType getType() {
		return TYPE;
	}

}
