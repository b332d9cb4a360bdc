/*
 * Builds the registration query for the activation endpoint. Each call creates a QueryRequest for
 * a fixed endpoint path and fills it with the user's details plus product, system and locale
 * fields from the descriptor and the default locale.
 */
package com.milerio.license.moas;

import com.milerio.commons.info.Descriptor;

import java.security.MessageDigest;
import java.util.Locale;

public final class ActivationRequestBuilder {
	protected Descriptor systemInfo;

	private MessageDigest digest;

	protected ActivationRequestBuilder(Descriptor systemInfo,
		MessageDigest digest) {
		super();
		this.systemInfo = systemInfo;
		this.digest = digest;
	}

	public final QueryRequest buildRegistrationRequest(String regCode,
		String userMail, String company, String country, String city, String zip) {
		// addParam skips null values, so a null company, country, city or zip is left out of the
		// query.
		QueryRequest res = new QueryRequest(this, "toas-01.ashx");

		res.addParam("code", regCode);
		res.addParam("email", userMail);
		res.addParam("company", company);
		res.addParam("products", systemInfo.getVersionCode() + ";"
			+ systemInfo.getVersionName());
		res.addParam("systemid", systemInfo.getDisplayName());
		res.addParam("licensekinds", systemInfo.getVersionCode()
			+ ";1;Unknown");
		res.addParam("", Locale.getDefault().getLanguage().toUpperCase());
		res.addParam("country", country);
		res.addParam("city", city);
		res.addParam("zip", zip);
		// The current time in milliseconds makes the URL differ between requests made in different
		// milliseconds.
		res.addParam("NoCache", System.currentTimeMillis());

		return res;
	}
}
