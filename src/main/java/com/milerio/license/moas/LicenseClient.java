package com.milerio.license.moas;

import com.milerio.android.TApplication;
import com.milerio.android.resources.StringRes;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class LicenseClient {
	private LicenseHttpClient httpClient;
	private XmlPullParserFactory parserFactory;
	private ActivationRequestBuilder requestBuilder;

	/**
	 * @throws ServerException 
	 */
	public LicenseClient(TApplication application) throws ServerException {
		try {
			this.httpClient		 = new LicenseHttpClient(application.getString(StringRes.httpClientName));
			this.parserFactory	= XmlPullParserFactory.newInstance();
			this.requestBuilder = new ActivationRequestBuilder(application, MessageDigest.getInstance("SHA1"));
		} catch (Throwable e) {
			throw new ServerException("System resources insufficient", e);
		}
	}

	public final ActivationRequestBuilder getRequestBuilder() {
		return this.requestBuilder;
	}

	/**
	 * Free any remaining HTTP connection
	 */
	public final void close() {
		if (this.httpClient != null) {
			this.httpClient.shutdown();
			this.httpClient = null;
		}
	}

	/**
	 * Send an activation request to server and process the response
	 */
	public final ServerResponse query(String baseUrlString, QueryRequest request) throws ServerException {
		return this.execute(baseUrlString + "/" + request);
	}

	/**
	 * Execute request for server
	 */
	private final ServerResponse execute(String request) throws ServerException {
		// Declare result
		HttpGet			method = null;
		ServerResponse	result = null;
		
		/**
		 * Open communication with server
		 * <p>
		 * This has to be in a safe block to catch any problem and free used storage
		 */
		try {
			/**
			 * Make HTTP GET request
			 */
			method = new HttpGet(request);
			HttpResponse response = this.httpClient.execute(method);
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new Exception("HTTP error " + response.getStatusLine().getStatusCode());
			}
			final HttpEntity httpEntity = response.getEntity();

			/*
			 * Process response
			 */
			if (httpEntity != null) {
				// Get type of returned data
				String type	   = httpEntity.getContentType().getValue();
				InputStream input = httpEntity.getContent();

				// Parse XML body?
				if (type.equals("text/xml")) {
					// Parse response from content
					XmlPullParser parser = this.parserFactory.newPullParser();
					parser.setInput(input, "UTF-8");

					// Expect MILERIO_ActivationResponse
					if (parser.nextTag() != XmlPullParser.START_TAG) {
						throw new Exception("Invalid server response");
					}

					if (parser.getName().equals("MILERIO_ActivationResponse") == false) {
						throw new Exception("Unknown server response");
					}

					// Next tag should be Error or License
					if (parser.nextTag() != XmlPullParser.START_TAG) {
						throw new Exception("Unknown server response");
					}

					switch (parser.getName()) {
					case "Error":
						/**
						 * Create response object
						 */
						result = new StatusMessage(parser);
						break;
					case "License":
						/**
						 * Create response object
						 */
						result = new License(parser);
						break;
					default:
						/**
						 * Unexpected content type
						 */
						throw new Exception("Unknown server content response");
					}
				} else if (type.startsWith("text/")) {
					/**
					 * Read up to 4 Kb of response
					 */
					final byte[] bytes   = new byte[4096];
					int			count = 0;

					count = input.read(bytes);

					/**
					 * Convert to text and create response object
					 */
					final String text = new String(bytes, 0, count);
					result = new StatusMessage(text);
				}

				// Other content types are rejected
				if (result == null) {
					throw new Exception("Unknown server response");
				}

				// The connection is not aborted once a response has been read
				method = null;
			}
		} catch (final IOException e) {
			throw new ServerException("Communication with server failed", e);
		} catch (Throwable e) {
			throw new ServerException("Communication error", e);
		} finally {
			/**
			 * Close open HTTP connection
			 */
			if (method != null) {
				method.abort();
			}
		}

		// Sanitize result
		if (result == null) {
			throw new ServerException("Missing response from server");
		}

		return result;
	}
}
