package com.milerio.license.moas;

import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * POJO to hold the information a Moas Server response includes in case
 * registration has succeeded
 * 
 * 
 */

public final class License implements LicenseResponse {
	private static Logger LOG = LoggerFactory.getLogger("Moas License");

	/** Content of the SystemId tag */
	private String systemId;
	/** License's activation key */
	private String key;
	/** Licensee name */
	private String licensee;
	/** Settings, served by Moas Server */
	private String settings;

	/** Parsed, if possible, from {@link #licensee} */
	private Date expiryDate;

	/**
	 * 
	 * Parses the XML elements and constructs a <code>License</code> from the
	 * SystemId, Licensee, Key and Settings tags.
	 * 
	 * @param xpp
	 *            The XML parser.
	 * @throws IOException
	 *             in case of I/O issues (connection broken, etc.)
	 * @throws XmlPullParserException
	 *             in case of invalid XML
	 */
	License(final XmlPullParser xpp)
		throws IOException, XmlPullParserException {
		while (xpp.next() != XmlPullParser.END_DOCUMENT) {
			switch (xpp.getEventType()) {
			case XmlPullParser.START_TAG:
				final String tagName = xpp.getName();
				switch (tagName) {
				case "Key":
					key = xpp.nextText();
					break;
				case "SystemId":
					systemId = xpp.nextText();
					break;
				case "Licensee":
					licensee = xpp.nextText();
					break;
				case "Settings":
					settings = xpp.nextText();
					break;
				default:
					xpp.nextText();
				}
				break;
			default:
			}
		}
		
		try {
			if(licensee.length() > 11 &&
				licensee.startsWith("TEMP:")) {
				final String dString = licensee.substring(5, 12);
				expiryDate = LicenseVerifier.parseDate(dString);
			}
		} catch (Exception e) {
		}
	}
	
	/** {@inheritDoc}
	 */
	@Override
	public final String getLicenseKey() {
		return key;
	}
	
	/** {@inheritDoc}
	 */
	@Override
	public final String getDisplayName() {
		return settings;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final String toString() {
		return "{License " + key + " (" + systemId + "|" + expiryDate + "" +
			 licensee + "}";
	}
}
