/*
 * Configuration for the HTTP client transport: request method, which parts of the response to
 * return, how request bytes are encoded, the charset, the content type and SSL options, on top of
 * the host and port from the endpoint base. Setters are private, so values change only through
 * construction, copy() or loadVersion. The response format and SSL objects are rebuilt through
 * their copy constructors rather than shared by reference. Saving and loading use a preference
 * store under fixed keys, and version 1 is the only layout that loads.
 */
package com.milerio.stdio.connection;

import com.milerio.stdio.PreferenceStore;
import com.milerio.stdio.StringSetPreference;
import com.milerio.stdio.error.ContentError;
import com.milerio.stdio.error.ContentException;

public final class HttpClientSettings extends ServerEndpointSettings {
	/**
	 * Same type constant as the transport, so these settings and the transport map to one data
	 * source type.
	 */
	public static final DataSourceType TYPE = HttpClientTransport.TYPE;
	
	public static final String RESPONSE_PROTOCOL = "PROTOCOL";
	public static final String RESPONSE_STATUS_CODE = "STATUS_CODE";
	public static final String RESPONSE_STATUS_STRING = "STATUS_MESSAGE";
	public static final String RESPONSE_HEADERS = "HEADERS";
	public static final String RESPONSE_BODY = "BODY";
	// All response format options
	public static final String[] SETTINGS_KEYS = {
		RESPONSE_PROTOCOL, RESPONSE_STATUS_CODE, RESPONSE_STATUS_STRING,
		RESPONSE_HEADERS, RESPONSE_BODY
	};
	
	private static final RequestMethod DEFAULT_METHOD = RequestMethod.GET;
	/**
	 * By default, all five response parts are selected.
	 */
	private static final StringSetPreference DEFAULT_FORMAT = new StringSetPreference(SETTINGS_KEYS);
	private static final DataEncoding DEFAULT_ENCODING = DataEncoding.TEXT_UTF8URL;
	private static final SslSettings DEFAULT_SSL = new SslSettings();
	
	private RequestMethod requestMethod;
	private StringSetPreference responseFormat;
	private DataEncoding dataEncoding;
	private String charset;
	private String contentType;
	private SslSettings ssl;
	
	public HttpClientSettings() {
		requestMethod = DEFAULT_METHOD;
		// Goes through the setter so each instance gets its own format object, not the shared
		// static default.
		setResponseFormat(DEFAULT_FORMAT);
		dataEncoding = DEFAULT_ENCODING;
		setCharset("utf-8");
		setContentType("text/plain; charset=utf-8");
		setSsl(DEFAULT_SSL);
	}
	
	/**
	 * Used only by copy(); passes host and port straight to the base, so the copy keeps them
	 * instead of taking defaultHost/defaultPort.
	 */
	private HttpClientSettings(final HttpClientSettings s) {
		super(s.host, s.port);
		requestMethod = s.requestMethod;
		setResponseFormat(s.responseFormat);
		this.dataEncoding = s.dataEncoding;
		setCharset(s.charset);
		setContentType(s.contentType);
		setSsl(s.ssl);
	}
	
	@Override
	public DataSourceSettings copy() {
		return new HttpClientSettings(this);
	}
	
	@Override
	public DataSourceType getType() {
		return TYPE;
	}
	
	public RequestMethod getRequestMethod() {
		return requestMethod;
	}
	
	public StringSetPreference getResponseFormat() {
		return responseFormat;
	}
	
	private void setResponseFormat(final StringSetPreference val) {
		responseFormat = new StringSetPreference(val);
	}
	
	public DataEncoding getDataEncoding() {
		return dataEncoding;
	}
	
	public String getCharset() {
		return charset;
	}
	
	private void setCharset(final String val) {
		// A null value becomes the empty string, so getCharset never returns null after
		// construction.
		charset = val != null ? val : "";
	}
	
	public String getContentType() {
		return contentType;
	}
	
	private void setContentType(final String val) {
		contentType = val != null ? val : "";
	}
	
	public SslSettings getSsl() {
		return ssl;
	}
	
	private void setSsl(final SslSettings val) {
		ssl = new SslSettings(val);
	}
	
	// Serialization
	@Override
	protected void loadVersion(final PreferenceStore s, final int version) throws ContentException {
		// Version 1 reads the base host and port first, then the HTTP keys. An enum name that is
		// stored but unknown, such as "PUT" for the method, becomes a ContentException with a
		// specific error instead of an IllegalArgumentException.
		switch (version) {
			case 1:
				super.loadVersion(s, 1);
				String protocol = s.getString("REQUEST_METHOD", DEFAULT_METHOD.toString());
				try {
					requestMethod = RequestMethod.valueOf(protocol);
				} catch (IllegalArgumentException e) {
					throw new ContentException(ContentError.UNKNOWN_REQUEST_METHOD);
				}
				responseFormat.load(s, "RESPONSE_FORMAT", DEFAULT_FORMAT);
				String encoding = s.getString("DATA_ENCODING", DEFAULT_ENCODING.toString());
				try {
					dataEncoding = DataEncoding.valueOf(encoding);
				} catch (IllegalArgumentException e) {
					throw new ContentException(ContentError.UNKNOWN_DATA_ENCODING);
				}
				charset = s.getString("DATA_CHARSET", "utf-8");
				contentType = s.getString("CONTENT_TYPE", "text/plain; charset=utf-8");
				// Passing false reads only the SSL enabled flag; the keystore fields keep their
				// current values.
				ssl.readFrom(s, false);
				break;
			default:
				throw new ContentException(ContentError.UNKNOWN_DATASOURCE_VERSION);
		}
	}
	
	@Override
	protected void saveVersion(final PreferenceStore s, final int version) {
		// Writes the same keys, in the same order, that loadVersion reads for version 1.
		super.saveVersion(s, version);
		s.putString("REQUEST_METHOD", requestMethod.toString());
		responseFormat.save(s, "RESPONSE_FORMAT");
		s.putString("DATA_ENCODING", dataEncoding.toString());
		s.putString("DATA_CHARSET", charset);
		s.putString("CONTENT_TYPE", contentType);
		ssl.writeTo(s, false);
	}
	
	@Override
	protected String defaultHost() {
		// The default host ends in a path and '?', so data that the transport appends for a GET
		// lands in the query string.
		return "httpbin.org/ip?";
	}
	
	@Override
	protected int defaultPort() {
		// -1 means no explicit port; the transport builds its URL from the host string alone.
		return -1;
	}
}
