package com.milerio.stdio.connection;

import android.os.Build;

import com.milerio.stdio.util.SslContexts;

import org.websocket.client.WebSocketEndpoint;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ArrayBlockingQueue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

//*****************************************************************************
// CLASS WebSocketEngine
//*****************************************************************************
/**
 * <p>
 * Implementation of WebSockets (ws:// and wss://) interface.
 * </p>
 */
public final class WebSocketEngine extends WebSocketEndpoint {

	// -------------------------------------------------------------------------
	// Attributes
	// -------------------------------------------------------------------------

	/**
	 * The listener notified about errors.
	 */
	private ErrorListener listener;

	/**
	 * The queue use to store the received messages through this stream.
	 */
	private ArrayBlockingQueue queue;

	// -------------------------------------------------------------------------
	// Constructor WebSocketEngine.Constructor
	// -------------------------------------------------------------------------
	/**
	 * Constructor for a WebSocket stream with the specific WebSocket server parameters.
	 * 
	 * @param listener
	 *            the listener notified about errors
	 * @param host
	 *            of the WebSocket server
	 * @param port
	 *            of the WebSocket server
	 * @param ssl
	 *            of the WebSocket server
	 * 
	 * @throws URISyntaxException
	 *             if the IP component is not well formatted
	 */
	public WebSocketEngine(final ErrorListener listener, final String host, final int port, final SslSettings ssl) throws URISyntaxException {
		super(new URI((ssl.isSslEnabled() ? "wss://" : "ws://") + host + ":" + port));
		this.queue = new ArrayBlockingQueue(1024);
		this.listener = listener;
		try {
			SSLSocket socket;
			SSLContext ctx;
			if (ssl.isSslEnabled()) {

				if (ssl.isKeystoreEnabled()) {
					// Loads the keystore for the current context
					ctx = SslContexts.createSslContextWithKeys("TLS", SslContexts.loadKeyStore(ssl.createConfig()), ssl.getKeyPassword());
				} else {
					// Creates a context without a key store
					ctx = SslContexts.createSslContext("TLS");
				}
				socket = (SSLSocket) ctx.getSocketFactory().createSocket();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					// Enables the supported TLS versions explicitly on API < 21
					final String[] all = ctx.getSupportedSSLParameters().getProtocols();
					final HashSet<String> set = new HashSet<String>(Arrays.asList(all));
					final ArrayList<String> cmp = new ArrayList<String>();
					if (set.contains("TLSv1")) {
						cmp.add("TLSv1");
					}
					if (set.contains("TLSv1.1")) {
						cmp.add("TLSv1.1");
					}
					if (set.contains("TLSv1.2")) {
						cmp.add("TLSv1.2");
					}
					// If at most one TLS version is supported, SSLv3 is put first
					if (cmp.size() <= 1) {
						cmp.add(0, "SSLv3");
					}
					socket.setEnabledProtocols(cmp.toArray(new String[0]));
				}
				setSocket(socket);
			}
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// -------------------------------------------------------------------------
	// Method WebSocketEngine.getQueue
	// -------------------------------------------------------------------------
	/**
	 * @return the queue use to store the received messages through this stream.
	 */
	public final ArrayBlockingQueue getQueue() {
		return this.queue;
	}

	// -------------------------------------------------------------------------
	// Method WebSocketEngine.onMessage
	// -------------------------------------------------------------------------
	/**
	 * Called when message is received.
	 * 
	 * @param message
	 *            received
	 */
	@Override
	public final void onMessage(final String message) {
		store(message);
	}

	/**
	 * Called when a binary message is received; it is queued as text like the others.
	 * 
	 * @param message
	 *            received
	 */
	@Override
	public final void onMessage(final ByteBuffer message) {
		store(Charset.defaultCharset().decode(message).toString());
	}

	// -------------------------------------------------------------------------
	// Method WebSocketEngine.onClose
	// -------------------------------------------------------------------------
	/**
	 * Callback when the WebSocket disconnection is detected; queues the EOT character (U+0004) so that the next read
	 * reports the end of the stream.
	 */
	@Override
	public final void onClose() {
		// Store the EOT character
		store("\u0004");
	}

	/**
	 * Puts the given element in the queue, waiting for free space if needed.
	 */
	@SuppressWarnings("unchecked")
	private void store(final Object element) {
		try {
			this.queue.put(element);
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// -------------------------------------------------------------------------
	// Method WebSocketEngine.onError
	// -------------------------------------------------------------------------
	/**
	 * Called when errors occurs and notifies the listener of the external object
	 */
	@Override
	public final void onError(final Exception ex) {
		this.listener.onError(ex);
	}

	/**
	 * Rethrows the given exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
		throw (T) throwable;
	}

}
