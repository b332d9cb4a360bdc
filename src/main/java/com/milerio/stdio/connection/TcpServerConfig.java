package com.milerio.stdio.connection;

//*****************************************************************************
// CLASS TcpServerConfig
//*****************************************************************************
/**
 * Class used to configure the TCP Server.
 */
public final class TcpServerConfig extends PortSettings {

	/**
	 * Type identifier.
	 */
	public static final DataSourceType TYPE = TcpServerStream.TYPE;

	// -------------------------------------------------------------------------
	// Method TcpServerConfig Default Constructor
	// -------------------------------------------------------------------------
	/**
	 * Default constructor.
	 */
	public TcpServerConfig() {
		// The port keeps whatever default PortSettings sets.
		super();
	}

	// -------------------------------------------------------------------------
	// Method TcpServerConfig.Constructor
	// -------------------------------------------------------------------------
	/**
	 * @param port
	 *            server port number
	 */
	private TcpServerConfig(final int port) {
		// Private; in this class only copy calls it.
		super(port);
	}

	// -------------------------------------------------------------------------
	// Method TcpServerConfig.copy
	// -------------------------------------------------------------------------
	public final DataSourceSettings copy() {
		// Copies only the port into a new settings object of the same type.
		return new TcpServerConfig(port);
	}

	// -------------------------------------------------------------------------
	// Method TcpServerConfig.getType
	// -------------------------------------------------------------------------
	public final DataSourceType getType() {
		return TYPE;
	}

}
