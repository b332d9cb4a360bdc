/*
 * Sends each written buffer as an HTTP GET or POST to the configured host and queues the formatted
 * response for later read calls. start() must run first to create the client. write() encodes the
 * data according to the settings, executes the call synchronously on the calling thread, and puts
 * the response bytes on a queue that grows without limit. read() returns one queued response per
 * call, and stop() cancels the call in flight and clears the queue. The client and the current
 * call are shared with stop(), guarded by the instance lock, so the response of a call stopped
 * mid-flight is discarded.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.OverflowPolicy;
import com.milerio.stdio.PlatformCharacteristics;
import com.milerio.stdio.PolicyQueue;
import com.milerio.stdio.StringSetPreference;
import com.milerio.stdio.adapter.AdapterState;
import com.milerio.stdio.error.ConnectionError;
import com.milerio.stdio.error.ConnectionException;
import com.milerio.stdio.error.NotConnectedException;
import com.milerio.stdio.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpClientTransport extends AbstractConnection {
	public static final DataSourceType TYPE = DataSourceType.HTTP_CLIENT;
	
	private HttpClientSettings settings;
	
	private OkHttpClient client;
	private Call call;
	private PolicyQueue queue;
	
	public HttpClientTransport(final HttpClientSettings s) {
		settings = s;
		// Response may be big then don't it limit it
		queue = new PolicyQueue(OverflowPolicy.GROW, 0);
		// Not started anyway
		client = null;
		call = null;
	}
	
	@Override
	public DataSourceType getType() {
		return TYPE;
	}
	
	@Override
	public AdapterState getInfo() {
		return PlatformCharacteristics.getInstance().getPlatform().getConnectivity().getState();
	}
	
	@Override
	public void start(final int timeout) {
		// Each start creates a fresh client. executeAndQueue compares clients by identity, so a
		// write that began before a restart fails rather than using the new client.
		client = new OkHttpClient.Builder().build();
		// Clear queue
		call = null;
		queue.clear();
	}
	
	/**
	 * Synchronized to pair with executeAndQueue's locked blocks: once cancel runs here, the
	 * isCanceled check there drops the response.
	 */
	@Override
	public synchronized void stop() throws ConnectionException {
		// Cancel current call
		if (call != null) {
			call.cancel();
		}
		queue.clear();
		// Stopped
		client = null;
		call = null;
	}
	
	@Override
	public int read(final byte[] buffer, final int length) throws ConnectionException {
		// Sanity check
		if (client == null) {
			throw new NotConnectedException();
		}
		// Read response from queue
		int size = 0;
		// Returns 0 immediately when nothing is queued, otherwise exactly one whole response. A
		// 300-byte response with length 256 raises a ConnectionException.
		if (queue.size() > 0) {
			try {
				byte[] data = (byte[]) queue.take();
				size = data.length;
				if (size > length) {
					throw new IndexOutOfBoundsException("Read buffer too small.");
				}
				System.arraycopy(data, 0, buffer, 0, size);
			} catch (InterruptedException ex) {
				throw new ConnectionException(ex);
			} catch (IndexOutOfBoundsException ex) {
				throw new ConnectionException(ex);
			}
		}
		// Data read
		return size;
	}
	
	@Override
	public void write(final byte[] buffer, final int length, final String params) throws ConnectionException {
		// Sanity check
		if (client == null) {
			throw new NotConnectedException();
		}
		// Parse parameters
		Map<String, String> parsed = StringUtils.parseJsonToMap(params);
		// Send HTTP request
		switch (settings.getRequestMethod()) {
			case GET:
				// A "charset" entry in the parameters overrides the configured charset for this
				// request only.
				String charset = parsed.get("charset");
				if (charset == null) {
					charset = settings.getCharset();
				}
				Charset charsetObj = null;
				try {
					// An unknown or illegal charset name becomes INVALID_CHARSET.
					charsetObj = Charset.forName(charset);
				} catch (Exception e) {
					throw new ConnectionException(ConnectionError.INVALID_CHARSET);
				}
				String url = "";
				// TEXT_RAW appends the decoded text unchanged. TEXT_UTF8URL decodes it and then
				// URL-encodes it as UTF-8, so "a b" becomes "a+b". BINARY_URL URL-encodes the raw
				// bytes without decoding them.
				switch (settings.getDataEncoding()) {
					case TEXT_RAW:
						url = new String(buffer, 0, length + 0, charsetObj);
						break;
					case TEXT_UTF8URL:
						try {
							// Every JVM supports UTF-8, so the catch leaves url empty only in
							// theory.
							url = URLEncoder.encode(new String(buffer, 0, length + 0, charsetObj), "utf-8");
						} catch (UnsupportedEncodingException e) {
							// Leave the data empty
						}
						break;
					case BINARY_URL:
						url = StringUtils.urlEncode(Arrays.copyOfRange(buffer, 0, length + 0));
						break;
				}
				try {
					// Execute GET request
					OkHttpClient callClient = client;
					Request request = new Request.Builder()
						.url(baseUrl() + url).build();
					executeAndQueue(callClient, request);
				} catch (IOException ex) {
					// I/O failures are mapped by fromIOException; anything else, such as an
					// invalid URL rejected by the builder, is wrapped.
					throw ConnectionException.fromIOException(ex);
				} catch (Exception ex) {
					throw new ConnectionException(ex);
				}
				break;
			case POST:
				// A "content" parameter overrides the configured content type. MediaType.parse
				// returns null for a malformed value, which becomes INVALID_CONTENT_TYPE.
				String content = parsed.get("content");
				if (content == null) {
					content = settings.getContentType();
				}
				MediaType mediaType = MediaType.parse(content);
				if (mediaType == null) {
					throw new ConnectionException(ConnectionError.INVALID_CONTENT_TYPE);
				}
				// Only the first length bytes form the body, so unused buffer space is never sent.
				byte[] req = Arrays.copyOfRange(buffer, 0, length + 0);
				try {
					// Execute POST request
					OkHttpClient callClient = client;
					RequestBody requestBody = RequestBody.create(mediaType, req);
					Request request = new Request.Builder()
						.url(baseUrl()).method("POST", requestBody).build();
					executeAndQueue(callClient, request);
				} catch (IOException ex) {
					throw ConnectionException.fromIOException(ex);
				} catch (Exception ex) {
					throw new ConnectionException(ex);
				}
				break;
		}
	}
	
	/**
	 * Runs the request on the client that the write started with and queues the formatted
	 * response, unless stop() cancelled the call meanwhile.
	 */
	private void executeAndQueue(final OkHttpClient callClient, final Request request)
			throws IOException, InterruptedException, ConnectionException {
		// The first locked block rejects the call if the transport was stopped or restarted since
		// write began. execute() runs outside the lock, so stop() can cancel a blocking call
		// without waiting for it.
		Call current;
		synchronized (this) {
			if (client == null || client != callClient) {
				throw new NotConnectedException();
			}
			current = call = callClient.newCall(request);
		}
		byte[] formatted = formatResponse(current.execute());
		// Put response in queue
		synchronized (this) {
			// The check and the put share the lock with stop(), so a response can never be queued
			// after stop has cleared the queue.
			if (!current.isCanceled()) {
				queue.put(formatted);
			}
		}
	}

	private String baseUrl() {
		// The scheme comes only from the SSL enabled flag, and no port is added.
		return (settings.getSsl().isSslEnabled()?"https://":"http://")+settings.getHost();
	}
	
	/**
	 * Builds the layout as follows. First, the selected protocol, status code and message are
	 * joined by spaces and end with CRLF. Then come the headers, a CRLF only when both headers and
	 * body are selected, and finally the raw body bytes. Selecting only protocol and code gives
	 * "http/1.1 200\r\n".
	 */
	private byte[] formatResponse(final Response res) throws IOException {
		// The text part is encoded as US-ASCII, so any non-ASCII character in headers or the
		// message becomes '?'.
		Charset charset = Charset.forName("US-ASCII");
		// Format
		StringSetPreference format = settings.getResponseFormat();
		boolean protocol = format.contains(HttpClientSettings.RESPONSE_PROTOCOL);
		boolean statusCode = format.contains(HttpClientSettings.RESPONSE_STATUS_CODE);
		boolean statusString = format.contains(HttpClientSettings.RESPONSE_STATUS_STRING);
		boolean headers = format.contains(HttpClientSettings.RESPONSE_HEADERS);
		boolean body = format.contains(HttpClientSettings.RESPONSE_BODY);
		// Start...
		StringBuilder builder = new StringBuilder();
		if (protocol || statusCode || statusString) {
			List<String> cnHeader = new ArrayList<String>();
			if (protocol) {
				cnHeader.add(res.protocol().toString());
			}
			if (statusCode) {
				cnHeader.add(String.valueOf(res.code()));
			}
			if (statusString) {
				cnHeader.add(res.message());
			}
			builder.append(StringUtils.join(cnHeader.toArray(new String[0]), " ")).append("\r\n");
		}
		if (headers) {
			builder.append(res.headers());
		}
		if (headers && body) {
			builder.append("\r\n");
		}
		byte[] contentHeader = builder.toString().getBytes(charset);
		byte[] contentBody = body ? res.body().bytes() : new byte[0];
		// When the body is not wanted it is never read, so the response is closed here to release
		// the connection.
		if (!body) {
			res.close();
		}
		// Format response
		byte[] format_res = new byte[contentHeader.length + contentBody.length];
		System.arraycopy(contentHeader, 0, format_res, 0, contentHeader.length);
		System.arraycopy(contentBody, 0, format_res, contentHeader.length, contentBody.length);
		return format_res;
	}
	
	@Override
	public void closeQuietly() {
		try {
			stop();
		} catch (ConnectionException ex) {
			// Ignore...
		}
	}
}
