package com.milerio.license.moas;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * Generate safe URLs, easier to get right.
 * 
 * A very simple class that allows composing URL's safely.
 *
 */

public final class QueryRequest  extends ArrayList<NameValuePair>{

	final ActivationRequestBuilder owner;
	private String baseUrl;

	/**
	 * An URL Builder with a given <tt>baseUrl</tt>.
	 * 
	 * @param owner
	 *            the builder that created this request
	 * @param baseUrl
	 *            the base URL this URL should be based on
	 */
	public QueryRequest(final ActivationRequestBuilder owner, String baseUrl) {
		super();
		this.owner = owner;
		this.baseUrl = baseUrl;
	}

	/**
	 * Adds a parameter to this URL, if the given value parameter is
	 * <code>null</code> no param will be added.
	 * 
	 * @param key
	 *            the parameter name
	 * @param value
	 *            the parameter value
	 * @return <code>true</code> if the parameter was added successfully,
	 *         <code>false</code> if this parameter was omitted
	 */
	public final boolean addParam(String key, Object value) {
		if (value != null) {
			return super.add(new BasicNameValuePair(key, value.toString()));
		}
		return false;
	}

	/**{@inheritDoc}
	 */
	@Override
	public final String toString() {
		return baseUrl + "?" + URLEncodedUtils.format(this, "UTF-8");
	}
}
