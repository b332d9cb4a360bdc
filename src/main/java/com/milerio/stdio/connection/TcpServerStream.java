package com.milerio.stdio.connection;

import com.milerio.stdio.error.ConnectionException;
import com.milerio.stdio.error.NoClientNetworkException;
import com.milerio.stdio.error.NotConnectedException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

//*****************************************************************************
// CLASS TcpServerStream
//*****************************************************************************
/**
 * Implementation of {@link DataStream} for the TCP Server.
 */
public final class TcpServerStream extends AbstractStreamChannel {

	// ---------------------------------------------------------------------------
	// Constant
	// ---------------------------------------------------------------------------

	/**
	 * Type identifier.
	 */
	public static final DataSourceType TYPE = DataSourceType.TCP_SERVER;

	// ---------------------------------------------------------------------------
	// Attributes
	// ---------------------------------------------------------------------------

	/**
	 * Configuration model instance.
	 */
	private TcpServerConfig config;

	/**
	 * Server socket used by this stream; not {@code null} if and only if the connection is established.
	 */
	private ServerSocket serverSocket;

	// ---------------------------------------------------------------------------
	// Method TcpServerStream.Constructor
	// ---------------------------------------------------------------------------
	/**
	 * Constructor.
	 * 
	 * @param config
	 *            the TCP server configuration
	 * @param listener
	 *            event listener
	 */
	public TcpServerStream(final TcpServerConfig config, final ConnectionListener listener) {
		super(listener);
		this.config = config;

		this.serverSocket = null;

		// One channel is installed for the whole life of the stream. start resets it, and read
		// reopens it for each accepted client.
		channels.add(new TcpServerChannel(this));
	}

	@Override
	public final DataSourceType getType() {
		return TYPE;
	}

	// ---------------------------------------------------------------------------
	// Method TcpServerStream.start
	// ---------------------------------------------------------------------------
	@Override
	public final void start(final int timeout) throws ConnectionException {
		// If the server socket is not set yet
		if (this.serverSocket == null) {

			ConnectionException exception = null;
			try {
				// Clearing the channel first drops client state from an earlier run before the new
				// socket is bound.
				this.channels.getFirst().reset();
				this.serverSocket = new ServerSocket();
				// Binds the configured port on all local addresses. Clients are accepted only
				// later, in read. The timeout is not used.
				this.serverSocket.bind(new InetSocketAddress(this.config.getPort()));
			} catch (IOException e) {
				exception = ConnectionException.fromIOException(e);
			} catch (Throwable e) {
				exception = new ConnectionException(e);
			}

			if (exception != null) {
				if (this.serverSocket != null) {
					try {
						this.serverSocket.close();
					} catch (final IOException e) {
						// Nothing to do.
					}
				}
				this.serverSocket = null;
				throw exception;
			}
		}
	}

	// ---------------------------------------------------------------------------
	// Method TcpServerStream.stop
	// ---------------------------------------------------------------------------
	@Override
	public final void stop() throws ConnectionException {
		try {
			// The current client is closed without a close notification. Any failure from that is
			// kept and reported after the server socket is closed.
			Throwable issue = closeAndReset(false);

			if (this.serverSocket != null) {

				try {
					// Stops the server
					this.serverSocket.close();
				} catch (final Throwable t) {
					if (issue != null) {
						// Only the last failure is rethrown. An earlier one is printed first so it
						// is not lost silently.
						issue.printStackTrace();
					}
					issue = t;
				}
			}

			// Cleared even if close failed, so a later start binds a new socket.
			this.serverSocket = null;

			// if not succeed, rethrow the exception
			if (issue != null) {
				throw new ConnectionException(issue);
			}
		} catch (final ConnectionException e) {
			throw e;
		} catch (final Exception e) {
			throw new ConnectionException(e);
		}
	}

	// -------------------------------------------------------------------------
	// Method TcpServerStream.closeAndReset
	// -------------------------------------------------------------------------
	/**
	 * Closes current connection, if any.
	 * 
	 * @param reset
	 *            if {@code true} notifies the listener that the connection was closed.
	 * 
	 * @return any exception occurred while the connection was closed or {@code null} if no exception occurs.
	 */
	private Throwable closeAndReset(final boolean reset) {
		// Never throws. It returns the failure so the caller decides whether to report it.
		Throwable issue = null;
		try {
			final DataChannel current = this.channels.getFirst();
			if (reset) {
				// The listener is told before the close, while describe still has the client
				// address. After close, describe returns null.
				notifyClose(current.describe());
			}
			current.close();
		} catch (Exception e) {
			issue = e;
		}

		return issue;
	}

	// ---------------------------------------------------------------------------
	// Method TcpServerStream.read
	// ---------------------------------------------------------------------------
	@Override
	public final int read(final byte[] buffer, final int length) throws ConnectionException {

		int ret = -1;
		boolean done = false;
		try {
			final DataChannel current = this.channels.getFirst();
			// The first read after start, or after a client dropped, blocks in accept until a
			// client connects. That client is then announced to the listener.
			if (!current.isOpen()) {
				current.open(this.serverSocket);
				notifyOpen(current.describe());
			}

			ret = current.read(buffer, length);
			done = true;
		} catch (final IOException e) {
			throw ConnectionException.fromIOException(e);
		} catch (Exception e) {
			throw new ConnectionException(e);
		} finally {
			// An exception or end of stream (-1) drops the current client and sends a close
			// notification. The next read then waits for a new client.
			if (!done || ret < 0) {
				closeAndReset(true);
			}
		}

		return ret;
	}

	// ---------------------------------------------------------------------------
	// Method TcpServerStream.write
	// ---------------------------------------------------------------------------
	@Override
	public final void write(final byte[] buffer, final int length, final String encoding) throws ConnectionException {

		// Without a bound server socket the write fails with NotConnectedException. If isReady is
		// false it fails with NoClientNetworkException. It never waits for a client.
		if (this.serverSocket == null) {
			throw new NotConnectedException();
		} else if (!isReady()) {
			throw new NoClientNetworkException();
		}

		try {
			// Writes to the client through the server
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
