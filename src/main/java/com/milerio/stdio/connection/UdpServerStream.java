/*
 * Runs a UDP server on the port from UdpServerConfig. start binds a datagram socket and stop
 * closes it; the socket field is package-visible because the UdpServerChannel created in the
 * constructor receives and sends through it. read hands each call to that channel, which adopts
 * the sender of the latest datagram as the peer and raises open and close events, and write sends
 * to that peer. The socket field is null exactly while the server is stopped.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.error.ConnectionException;
import com.milerio.stdio.error.NoClientNetworkException;
import com.milerio.stdio.error.NotConnectedException;

import java.io.IOException;
import java.net.DatagramSocket;

//*****************************************************************************
// CLASS UdpServerStream
//*****************************************************************************
/**
 * Implementation of {@link DataStream} for the UDP Server.
 */
public final class UdpServerStream extends AbstractStreamChannel {

	// ---------------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------------

	/**
	 * Type identifier.
	 */
	public static final DataSourceType TYPE = DataSourceType.UDP_SERVER;

	// ---------------------------------------------------------------------------
	// Attributes
	// ---------------------------------------------------------------------------

	/**
	 * Configuration model instance.
	 */
	private UdpServerConfig config;

	/**
	 * UDP socket used by this stream; not {@code null} if and only if the connection is open.
	 */
	DatagramSocket socket;

	// ---------------------------------------------------------------------------
	// Method UdpServerStream.Constructor
	// ---------------------------------------------------------------------------
	/**
	 * Constructor.
	 * 
	 * @param config
	 *            the UDP server configuration
	 * @param listener
	 *            event listener
	 */
	public UdpServerStream(final UdpServerConfig config, final ConnectionListener listener) {
		super(listener);

		this.config = config;
		this.socket = null;

		// The channel that every method reaches through channels.getFirst().
		channels.add(new UdpServerChannel(this));
	}

	@Override
	public final DataSourceType getType() {
		return TYPE;
	}

	// ---------------------------------------------------------------------------
	// Method UdpServerStream.start
	// ---------------------------------------------------------------------------
	@Override
	public final void start(final int timeout) throws ConnectionException {
		if (this.socket == null) {

			ConnectionException exception = null;

			try {
				// Forgets any peer from an earlier run, so the first datagram after a restart
				// raises a fresh open event.
				this.channels.getFirst().reset();
				// Binds to the configured port on all local addresses; this throws if the port
				// cannot be bound.
				this.socket = new DatagramSocket(this.config.getPort());
			} catch (IOException e) {
				exception = ConnectionException.fromIOException(e);
			} catch (Throwable e) {
				exception = new ConnectionException(e);
			}

			// If not succeed, rethrow the exception
			if (exception != null) {
				// Only the constructor above can fail here, so no socket exists that would need
				// closing.
				this.socket = null;
				throw exception;
			}
		}
	}

	// ---------------------------------------------------------------------------
	// Method UdpServerStream.stop
	// ---------------------------------------------------------------------------
	@Override
	public final void stop() throws ConnectionException {
		if (this.socket != null) {
			try {
				// Forgets the peer first; a failure here is ignored so that the socket is still
				// closed.
				channels.getFirst().close();
			} catch (Exception e) {
				// Does nothing.
			}
			Throwable issue = null;
			try {
				this.socket.close();
			} catch (final Throwable t) {
				issue = t;
			}
			// Cleared whatever close did, so a later start binds again.
			this.socket = null;
			// If closing failed, rethrow the exception
			if (issue != null) {
				throw new ConnectionException(issue);
			}
		}
	}

	// ---------------------------------------------------------------------------
	// Method UdpServerStream.read
	// ---------------------------------------------------------------------------
	@Override
	public final int read(final byte[] buffer, final int length) throws ConnectionException {
		try {
			// Blocks until a datagram arrives and returns its size, cut to length; before start
			// the channel meets a null socket, and that failure comes out as a
			// ConnectionException.
			return channels.getFirst().read(buffer, length);
		} catch (final IOException e) {
			throw ConnectionException.fromIOException(e);
		} catch (Exception e) {
			throw new ConnectionException(e);
		}
	}

	// ---------------------------------------------------------------------------
	// Method UdpServerStream.write
	// ---------------------------------------------------------------------------
	@Override
	public final void write(final byte[] buffer, final int length, final String encoding) throws ConnectionException {
		// Writing is refused before start with NotConnectedException, and with
		// NoClientNetworkException when isReady reports false.
		if (this.socket == null) {
			throw new NotConnectedException();
		} else if (!isReady()) {
			throw new NoClientNetworkException();
		}
		try {
			// Sends one datagram to the sender of the most recent datagram read.
			this.channels.getFirst().write(buffer, length);
		} catch (final IOException e) {
			throw ConnectionException.fromIOException(e);
		} catch (Exception e) {
			throw new ConnectionException(e);
		}
	}

	@Override
	public final void closeQuietly() {
		try {
			stop();
		} catch (ConnectionException e) {
			// Nothing to do.
		}
	}

}
