package com.milerio.stdio.connection;

import com.milerio.stdio.error.ConnectionException;
import com.milerio.stdio.error.ConnectionError;
import com.milerio.stdio.error.NotConnectedException;

import org.websocket.exceptions.SocketNotConnectedException;

import java.nio.channels.NotYetConnectedException;
import java.util.Arrays;

//******************************************************************************
// CLASS WebSocketClientStream
//******************************************************************************
/**
 * Stream to handle WebSockets.
 */
public final class WebSocketClientStream extends AbstractChannel implements ErrorListener {

	/**
	 * Type identifier.
	 */
	public static final DataSourceType TYPE = DataSourceType.WEBSOCKET_CLIENT;

	protected WebSocketClientSettings config;
	protected WebSocketEngine engine;

	// ---------------------------------------------------------------------------
	// Method WebSocketClientStream.Constructor
	// ---------------------------------------------------------------------------
	/**
	 * Constructor
	 * 
	 * @param config
	 *            the WebSocket configuration
	 * @param listener
	 *            event listener
	 */
	public WebSocketClientStream(final WebSocketClientSettings config, final ConnectionListener listener) {
		super(listener);

		this.config = config;
		this.engine = null;
	}

	@Override
	public final DataSourceType getType() {
		return TYPE;
	}

	// ---------------------------------------------------------------------------
	// Method WebSocketClientStream.start
	// ---------------------------------------------------------------------------
	@Override
	public final void start(final int timeout) throws ConnectionException {
		if (this.engine == null) {
			// Throws the exception if any issue occurs
			ConnectionException issue = null;
			try {
				this.engine = new WebSocketEngine(this, this.config.getHost(), this.config.getPort(), this.config.getSsl());
				// If the blocking connection with the server failed
				if (!this.engine.connectBlocking()) {
					issue = new ConnectionException(ConnectionError.FAILED);
				}
			} catch (final Exception exception) {
				issue = new ConnectionException(exception);
			}

			// Cleanups if open operation failed
			if (issue != null) {
				this.engine = null;
				throw issue;
			}
		}
	}

	// ---------------------------------------------------------------------------
	// Method WebSocketClientStream.stop
	// ---------------------------------------------------------------------------
	@Override
	public final void stop() throws ConnectionException {
		if (this.engine != null) {
			// Closes the connection with the WebSocket
			this.engine.close();
			this.engine = null;
		}
	}

	// ---------------------------------------------------------------------------
	// Method WebSocketClientStream.read
	// ---------------------------------------------------------------------------
	@Override
	public final int read(final byte[] buffer, final int length) throws ConnectionException {

		int ret = -1;

		try {
			// Blocking call while queue has no data yet
			final String data = (String) engine.getQueue().take();

			// If received a termination character
			if (data.equals("\u0004")) {
				return ret;
			}

			// Throws IndexOutOfBoundsException if buffer length is smaller than the data length.
			final byte[] dataBytes = data.getBytes();
			final int dataLength = dataBytes.length;
			if (dataLength > length) {
				throw new IndexOutOfBoundsException("Read buffer too small.");
			}
			System.arraycopy(dataBytes, 0, buffer, 0, dataLength);
			ret = dataLength;

		} catch (final InterruptedException e) {
			throw new ConnectionException(e);
		} catch (final IndexOutOfBoundsException e) {
			throw new ConnectionException(e);
		} catch (final Exception e) {
			throw new ConnectionException(e);
		}

		return ret;
	}

	// ---------------------------------------------------------------------------
	// Method WebSocketClientStream.write
	// ---------------------------------------------------------------------------
	@Override
	public final void write(final byte[] buffer, final int length, final String encoding) throws ConnectionException {

		final int end = 0 + length;
		try {
			final byte[] out = Arrays.copyOfRange(buffer, 0, end);
			engine.send(out);
		} catch (final SocketNotConnectedException e) {
			throw new NotConnectedException(e);
		} catch (final NotYetConnectedException e) {
			throw new NotConnectedException(e);
		} catch (final Exception e) {
			throw new ConnectionException(e);
		}
	}

	@Override
	public final void onError(final Exception exception) {
		notifyError(new ConnectionException(exception));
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
