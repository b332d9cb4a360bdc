package com.milerio.stdio.connection;

//*****************************************************************************
// CLASS TcpClientConfig
//*****************************************************************************
/**
 * Implementation for the TCP Client configuration model.
 */
public final class TcpClientConfig extends ServerEndpointSettings {

	/**
	 * Type identifier.
	 */
	public static final DataSourceType TYPE = TcpClientStream.TYPE;

	// -------------------------------------------------------------------------
	// Method TcpClientConfig Default Constructor
	// -------------------------------------------------------------------------
	/**
	 * Default constructor.
	 */
	public TcpClientConfig() {
		// Host and port keep whatever defaults ServerEndpointSettings sets.
		super();
	}

	// -------------------------------------------------------------------------
	// Method TcpClientConfig Constructor
	// -------------------------------------------------------------------------
	/**
	 * Constructor.
	 * 
	 * @param host
	 *            the TCP Server IP address
	 * @param port
	 *            port of the TCP server
	 */
	private TcpClientConfig(final String host, final int port) {
		// Private; in this class only copy calls it.
		super(host, port);
	}

	// -------------------------------------------------------------------------
	// Method TcpClientConfig.copy
	// -------------------------------------------------------------------------
	@Override
	public final DataSourceSettings copy() {
		// Copies host and port into a new settings object of the same type. Nothing else is
		// carried over.
		return new TcpClientConfig(host, port);
	}

	// -------------------------------------------------------------------------
	// Method TcpClientConfig.getType
	// -------------------------------------------------------------------------
	@Override
	public final DataSourceType getType() {
		return TYPE;
	}

}
