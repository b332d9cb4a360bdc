package com.milerio.stdio.connection;

import com.milerio.stdio.error.ConnectionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

//*****************************************************************************
// CLASS TcpClientStream
//*****************************************************************************
/**
 * Implementation of {@link DataStream} for the TCP Client.
 */
public final class TcpClientStream extends AbstractChannel {

	// ---------------------------------------------------------------------------
	// Constant
	// ---------------------------------------------------------------------------

	/**
	 * Type of this {@link DataStream}.
	 */
	public static final DataSourceType TYPE = DataSourceType.TCP_CLIENT;

	// ---------------------------------------------------------------------------
	// Attributes
	// ---------------------------------------------------------------------------

	/**
	 * Configuration model instance.
	 */
	private TcpClientConfig config;

	/**
	 * Socket channel used by this stream; not {@code null} if and only if the connection is established.
	 */
	private Socket socket;

	/**
	 * Input stream for data coming from the physical remote device; not {@code null} if and only if the connection is
	 * established.
	 */
	private InputStream input;

	/**
	 * Output stream for data send to the physical remote device; not {@code null} if and only if the connection is
	 * established.
	 */
	private OutputStream output;

	// ---------------------------------------------------------------------------
	// Method TcpClientStream.Constructor
	// ---------------------------------------------------------------------------
	/**
	 * Constructor for the specific configuration model.
	 * 
	 * @param config
	 *            the TCP client configuration
	 */
	public TcpClientStream(final TcpClientConfig config) {
		super();
		this.config = config;

		this.socket = null;
		this.input = null;
		this.output = null;
	}

	@Override
	public final DataSourceType getType() {
		return TYPE;
	}

	// ---------------------------------------------------------------------------
	// Method TcpClientStream.start
	// ---------------------------------------------------------------------------
	@Override
	public final void start(final int timeout) throws ConnectionException {

		// If the client socket is not set yet
		if (this.socket == null) {

			ConnectionException exception = null;

			try {
				// Initiate a connection to the server
				this.socket = new Socket();
				// The start timeout bounds the connect in milliseconds; 0 waits indefinitely.
				this.socket.connect(new InetSocketAddress(this.config.getHost(), this.config.getPort()), timeout);

				// gets streams to interact with the server
				this.input = this.socket.getInputStream();
				this.output = this.socket.getOutputStream();
			} catch (IOException e) {
				// IOExceptions are converted by fromIOException. Any other throwable is wrapped
				// directly.
				exception = ConnectionException.fromIOException(e);
			} catch (Throwable e) {
				exception = new ConnectionException(e);
			}

			// If open not succeed, rethrow the exception
			if (exception != null) {
				// On failure all three fields are cleared, so the next start makes a new attempt.
				if (this.socket != null) {
					try {
						this.socket.close();
					} catch (final IOException e) {
						// Nothing to do.
					}
				}
				this.socket = null;
				this.input = null;
				this.output = null;
				throw exception;
			}
		}
	}

	// ---------------------------------------------------------------------------
	// Method TcpClientStream.stop
	// ---------------------------------------------------------------------------
	@Override
	public final void stop() throws ConnectionException {

		// Closes the streams if and only if the client is started
		if (this.socket != null) {
			Throwable issue = null;

			try {
				// Shutting down both directions first signals end of stream to the server before
				// the streams and the socket are closed.
				this.socket.shutdownInput();
				this.socket.shutdownOutput();
			} catch (final Throwable t) {
				issue = t;
			}

			try {
				// If closing input throws, output is not closed here. The socket close that
				// follows releases both.
				this.input.close();
				this.output.close();
			} catch (final Throwable t) {
				issue = t;
			}

			try {
				this.socket.close();
			} catch (final Throwable t) {
				// Only the last failure is rethrown. An earlier one is printed first so it is not
				// lost silently.
				if (issue != null) {
					issue.printStackTrace();
				}
				issue = t;
			}

			// The fields are cleared whatever failed, so stop always leaves the stream stopped.
			this.socket = null;
			this.input = null;
			this.output = null;

			// If closing failed, rethrow the exception
			if (issue != null) {
				throw new ConnectionException(issue);
			}
		}
	}

	// ---------------------------------------------------------------------------
	// Method TcpClientStream.read
	// ---------------------------------------------------------------------------
	@Override
	public final int read(final byte[] buffer, final int length) throws ConnectionException {
		// Reads from the server trough the client
		try {
			// May return fewer bytes than length, or -1 once the server has closed the connection.
			return this.input.read(buffer, 0, length);
		} catch (final IOException e) {
			throw ConnectionException.fromIOException(e);
		} catch (Exception e) {
			throw new ConnectionException(e);
		}
	}

	// ---------------------------------------------------------------------------
	// Method TcpClientStream.write
	// ---------------------------------------------------------------------------
	@Override
	public final void write(final byte[] buffer, final int length, final String encoding) throws ConnectionException {
		// Each write is flushed, so the data is sent at once rather than held in a buffer.
		try {
			// Writes to the server through the client
			this.output.write(buffer, 0, length);
			// Flush the writer to the server
			this.output.flush();
		} catch (final IOException e) {
			throw ConnectionException.fromIOException(e);
		} catch (Exception e) {
			throw new ConnectionException(e);
		}
	}

	@Override
	public final void closeQuietly() {
		try {
			// Errors from stop are dropped. By then stop has already cleared the fields.
			stop();
		} catch (ConnectionException e) {
			// Nothing to do.
		}
	}

}
