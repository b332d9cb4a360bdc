/*
 * Sends and receives datagrams to one server whose host and port come from UdpClientConfig. start
 * opens a socket on a free local port and connects it to that server, so sends and receives are
 * limited to that peer. read and write then move one datagram per call, and stop closes the
 * socket. The socket field is the only state: null means stopped.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.error.ConnectionException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

//*****************************************************************************
// CLASS UdpClientStream
//*****************************************************************************
/**
 * Implementation of {@link DataStream} for the UDP Client.
 */
public final class UdpClientStream extends AbstractChannel {

	// ---------------------------------------------------------------------------
	// Constant
	// ---------------------------------------------------------------------------

	/**
	 * Type of this {@link DataStream}.
	 */
	public static final DataSourceType TYPE = DataSourceType.UDP_CLIENT;

	// ---------------------------------------------------------------------------
	// Attributes
	// ---------------------------------------------------------------------------

	/**
	 * Configuration model instance.
	 */
	private UdpClientConfig config;

	/**
	 * Datagram socket used by this stream (if open).
	 */
	private DatagramSocket socket;

	// ---------------------------------------------------------------------------
	// Method UdpClientStream.Constructor
	// ---------------------------------------------------------------------------
	/**
	 * Constructor for the specific configuration model.
	 * 
	 * @param config
	 *            the UDP client configuration
	 */
	public UdpClientStream(final UdpClientConfig config) {
		super();
		this.config = config;

		this.socket = null;
	}

	@Override
	public final DataSourceType getType() {
		return TYPE;
	}

	// ---------------------------------------------------------------------------
	// Method UdpClientStream.start
	// ---------------------------------------------------------------------------
	@Override
	public final void start(final int timeout) throws ConnectionException {
		// Calling start again while the socket is open keeps the existing socket and peer.
		if (this.socket == null) {

			ConnectionException exception = null;

			try {
				// Binds to a free local port; the connect below exchanges no packets with the
				// server, it only fixes the peer for later sends and receives.
				this.socket = new DatagramSocket();
				this.socket.connect(new InetSocketAddress(this.config.getHost(), this.config.getPort()));
			} catch (IOException e) {
				exception = ConnectionException.fromIOException(e);
			} catch (Throwable e) {
				exception = new ConnectionException(e);
			}

			// If open not succeed, rethrow the exception
			if (exception != null) {
				// The socket may exist if connect failed; closing it releases the local port and
				// leaves the stream stopped.
				if (this.socket != null) {
					this.socket.close();
				}
				this.socket = null;
				throw exception;
			}
		}
	}

	// ---------------------------------------------------------------------------
	// Method UdpClientStream.stop
	// ---------------------------------------------------------------------------
	@Override
	public final void stop() throws ConnectionException {
		if (this.socket != null) {
			Throwable issue = null;
			try {
				this.socket.close();
			} catch (final Throwable t) {
				issue = t;
			}
			// Cleared even when close failed, so a later start creates a fresh socket.
			this.socket = null;
			// If closing failed, rethrow the exception
			if (issue != null) {
				throw new ConnectionException(issue);
			}
		}
	}

	// ---------------------------------------------------------------------------
	// Method UdpClientStream.read
	// ---------------------------------------------------------------------------
	@Override
	public final int read(final byte[] buffer, final int length) throws ConnectionException {
		try {
			// The packet fills buffer from index 0; a longer datagram is cut to length bytes and
			// the rest is lost, e.g. length 512 and a 600-byte datagram gives 512.
			final DatagramPacket in = new DatagramPacket(buffer, 0, length);
			// Blocks until a datagram arrives; before start the socket is null, and the
			// NullPointerException comes out as a ConnectionException.
			this.socket.receive(in);
			// Returns the received size, never -1, so an empty datagram reads as 0.
			return in.getLength();
		} catch (final IOException e) {
			throw ConnectionException.fromIOException(e);
		} catch (Exception e) {
			throw new ConnectionException(e);
		}
	}

	// ---------------------------------------------------------------------------
	// Method UdpClientStream.write
	// ---------------------------------------------------------------------------
	@Override
	public final void write(final byte[] buffer, final int length, final String encoding) throws ConnectionException {
		try {
			// Writes to the server through the client
			final DatagramPacket out = new DatagramPacket(buffer, 0, length);
			// The packet has no address, so it goes to the server given to connect in start, as
			// one datagram of the first length bytes.
			this.socket.send(out);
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
