package com.milerio.stdio.connection;

//*****************************************************************************
// CLASS UdpServerConfig
//*****************************************************************************
/**
 * Class used to configure the UDP server.
 */
public final class UdpServerConfig extends PortSettings {

	/**
	 * Type identifier.
	 */
	public static final DataSourceType TYPE = UdpServerStream.TYPE;

	// -------------------------------------------------------------------------
	// Method UdpServerConfig Default Constructor
	// -------------------------------------------------------------------------
	/**
	 * Default constructor.
	 */
	public UdpServerConfig() {
		// The port keeps whatever default PortSettings sets.
		super();
	}

	// -------------------------------------------------------------------------
	// Method UdpServerConfig.Constructor
	// -------------------------------------------------------------------------
	/**
	 * Main constructor.
	 * 
	 * @param port
	 *            the UDP server port
	 */
	private UdpServerConfig(final int port) {
		// Private; in this class only copy calls it.
		super(port);
	}

	// -------------------------------------------------------------------------
	// Method UdpServerConfig.copy
	// -------------------------------------------------------------------------
	@Override
	public final DataSourceSettings copy() {
		// Copies only the port into a new settings object of the same type.
		return new UdpServerConfig(port);
	}

	// -------------------------------------------------------------------------
	// Method UdpServerConfig.getType
	// -------------------------------------------------------------------------
	@Override
	public final DataSourceType getType() {
		return TYPE;
	}
}
