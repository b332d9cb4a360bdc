package com.milerio.stdio.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Holds the one accepted client of a TcpServerStream. Its fields are null while no client is
 * connected.
 */
final class TcpServerChannel implements DataChannel {

	/**
	 * Socket channel for connection with client; not {@code null} if and only if the server is ready.
	 */
	private Socket socket;

	/**
	 * Input stream of data coming from the client device; not {@code null} if and only if the server is ready.
	 */
	private InputStream input;

	/**
	 * Output stream of data send to the client device; not {@code null} if and only if the server is ready. The server
	 * is ready if and only if the {@link #isOpen() client is connected}.
	 */
	private OutputStream output;

	/**
	 * This channel's associated stream.
	 */
	final TcpServerStream owner;

	// ---------------------------------------------------------------------------
	// Method TcpServerChannel.Constructor
	// ---------------------------------------------------------------------------
	/**
	 * @param owner
	 *            the channel's owner stream
	 */
	public TcpServerChannel(final TcpServerStream owner) {
		this.owner = owner;
		reset();
	}

	@Override
	public final void reset() {
		this.socket = null;
		this.input = null;
		this.output = null;
	}

	@Override
	public final void open(final Object socket) throws IOException {
		// Blocks until a client connects. The argument must be the owner's ServerSocket.
		this.socket = ((ServerSocket) socket).accept();
		if (this.socket != null) {
			this.input = this.socket.getInputStream();
			this.output = this.socket.getOutputStream();
		}
	}

	@Override
	public final int read(final byte[] buffer, final int length) throws IOException {
		return this.input.read(buffer, 0, length);
	}

	@Override
	public final void write(byte[] buffer, final int length) throws IOException {
		this.output.write(buffer, 0, length);
		// Flushed after every write, so each block is sent at once.
		this.output.flush();
	};

	@Override
	public final void close() {
		if (this.socket != null) {
			Exception exception = null;

			try {
				// Stream close failures are only printed. Only a failure to close the socket is
				// rethrown.
				this.input.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}

			try {
				this.output.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}

			try {
				this.socket.close();
			} catch (Exception e) {
				exception = e;
			}

			// The channel is reset before the rethrow, so it counts as closed even when close
			// failed.
			reset();

			if (exception != null) {
				// close declares no checked exception, so the socket failure is rethrown through
				// sneakyThrow.
				throw sneakyThrow(exception);
			}
		}
	}

	public final boolean isOpen() {
		return (this.socket != null);
	}

	public final String describe() {
		return (this.socket != null ? this.socket.getInetAddress().toString() + ":" + this.socket.getPort() : null);
	}

	/**
	 * Rethrows the given exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
		// The cast to T is erased, so the original exception propagates unchanged. The
		// RuntimeException return type lets callers write "throw".
		throw (T) throwable;
	}

}
