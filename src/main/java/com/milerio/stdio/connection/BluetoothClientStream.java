package com.milerio.stdio.connection;

import com.milerio.comm.Device;
import com.milerio.comm.TransportException;
import com.milerio.stdio.PlatformCharacteristics;
import com.milerio.stdio.adapter.AdapterState;
import com.milerio.stdio.adapter.BluetoothAccess;
import com.milerio.stdio.error.ConnectionException;
import com.milerio.stdio.error.NotConnectedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//******************************************************************************
// CLASS BluetoothClientStream
//******************************************************************************
/**
 * Implementation of {@link DataStream} for the {@link DataSourceType#BLUETOOTH_CLIENT}.
 * <p>
 * This implementation is not connection-oriented like other stream implementations. 
 * It means that the connection will be never opened and closed depending on any 
 * read/write operation. Once started this stream will be permanently in a connected 
 * state except it will be stopped.
 * </p>
 */
public final class BluetoothClientStream extends AbstractConnection {

	// ---------------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------------

	/**
	 * Type identifier.
	 */
	public static final DataSourceType TYPE = DataSourceType.BLUETOOTH_CLIENT;

	// ---------------------------------------------------------------------------
	// Attributes
	// ---------------------------------------------------------------------------

	/**
	 * The Bluetooth adapter to use to access the remote device.
	 */
	private BluetoothAccess connector;

	/**
	 * Configuration model instance.
	 */
	private BluetoothClientSettings config;

	/**
	 * Link to the physical remote device; not {@code null} if and only if the connection is established.
	 */
	private Device link;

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
	// Method BluetoothClientStream.Constructor
	// ---------------------------------------------------------------------------
	/**
	 * Constructor for the specific Bluetooth configuration model.
	 * 
	 * @param config
	 *            the Bluetooth Client configuration
	 */
	public BluetoothClientStream(final BluetoothClientSettings config) {
		super();
		this.config = config;
		// The adapter is looked up once, here. All later state queries and connections go through
		// it.
		this.connector = PlatformCharacteristics.getInstance().getPlatform().getBluetooth();

		this.link = null;
		this.input = null;
		this.output = null;
	}

	// ---------------------------------------------------------------------------
	// Method BluetoothClientStream.getLink
	// ---------------------------------------------------------------------------
	/**
	 * Returns the {@link Device} (and opens a new one if necessary) for this stream.
	 * 
	 * @return link stream
	 * 
	 * @throws TransportException
	 *             if the remote device is not known or not recognizable
	 */
	private Device getLink() throws TransportException {
		// Returns the established link when there is one. Otherwise it asks the adapter for a
		// connection to the configured address using the secure flag, and does not store the
		// result itself.
		if (this.link != null) {
			return this.link;
		}
		return this.connector.openConnection(this.config.getAddress(), this.config.isSecure());
	}

	@Override
	public final DataSourceType getType() {
		return TYPE;
	}

	// ---------------------------------------------------------------------------
	// Method BluetoothClientStream.getInfo
	// ---------------------------------------------------------------------------
	@Override
	public final AdapterState getInfo() {
		// Device checks run only when the adapter reports READY. Any other adapter state is
		// returned unchanged.
		AdapterState ret = this.connector.getState();
		if (ret == AdapterState.READY) {
			try {
				if (getLink() == null) {
					ret = AdapterState.BT_DEVICE_NOT_FOUND;
				} else if (!getLink().isPaired()) {
					ret = AdapterState.BT_DEVICE_NOT_PAIRED;
				}
			} catch (TransportException e) {
				// A failed lookup is reported the same way as a missing device.
				ret = AdapterState.BT_DEVICE_NOT_FOUND;
			}
		}
		return ret;
	}

	// ---------------------------------------------------------------------------
	// Method BluetoothClientStream.start
	// ---------------------------------------------------------------------------
	@Override
	public final void start(final int timeout) throws ConnectionException {
		// Starting an already started stream does nothing. The timeout is not used by this
		// implementation.
		if (this.link == null) {
			try {
				this.link = getLink();
				this.link.connect();
				this.input = this.link.getInputStream();
				this.output = this.link.getOutputStream();
			} catch (final Exception e) {
				// A failure in connect or in fetching either stream clears all three fields. This
				// keeps the rule that they are null together, and a later start can try again.
				if (this.link != null) {
					try {
						this.link.disconnect();
					} catch (final Exception ignored) {
						// Nothing to do.
					}
				}
				this.link = null;
				this.input = null;
				this.output = null;
				throw new ConnectionException(e);
			}
		}
	}

	// ---------------------------------------------------------------------------
	// Method BluetoothClientStream.stop
	// ---------------------------------------------------------------------------
	@Override
	public final void stop() throws ConnectionException {
		if (this.link != null) {
			// closing connections and retrieving a possible exception
			try {
				// Stream close failures are only printed. Only a disconnect failure reaches the
				// caller.
				this.input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				this.output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			Exception exception = null;
			try {
				this.link.disconnect();
			} catch (Exception e) {
				exception = e;
			}
			// The fields are cleared even if disconnect failed, so the stream counts as stopped
			// and start can reconnect.
			this.link = null;
			this.input = null;
			this.output = null;

			// If disconnecting failed, rethrow the exception
			if (exception != null) {
				throw new ConnectionException(exception);
			}
		}
	}

	// ---------------------------------------------------------------------------
	// Method BluetoothClientStream.read
	// ---------------------------------------------------------------------------
	@Override
	public final int read(final byte[] buffer, final int length) throws ConnectionException {
		// The field is copied to a local so the null check and the read use the same reference.
		final InputStream stream = this.input;
		if (stream == null) {
			throw new NotConnectedException();
		}

		try {
            // May return fewer bytes than length, or -1 at end of stream.
            return stream.read(buffer, 0, length);
		} catch (final IOException e) {
			throw ConnectionException.fromIOException(e);
		} catch (Throwable e) {
			throw new ConnectionException(e);
		}
	}

	// ---------------------------------------------------------------------------
	// Method BluetoothClientStream.write
	// ---------------------------------------------------------------------------
	@Override
	public final void write(final byte[] buffer, final int length, final String encoding) throws ConnectionException {
        final OutputStream out = output;
		if (out == null) {
            throw new NotConnectedException();
        }

		try {
            out.write(buffer, 0, length);
		} catch (final IOException e) {
			throw ConnectionException.fromIOException(e);
		} catch (Throwable e) {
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
