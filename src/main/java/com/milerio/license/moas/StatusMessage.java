package com.milerio.license.moas;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * POJO to hold the information the Moas Server includes in its response, in
 * case an error occurred (actually, it could also be in case of success, in
 * successful registration of an <i>order</i>)
 *
 */

public final class StatusMessage implements ErrorResponse  {
	private boolean isError;
	private String description;
	
	/**
	 * 
	 * Creates a {@link StatusMessage} from a plain text response.
	 * 
	 * @param response
	 *            the response text, used as description.
	 */
	StatusMessage(final String response){
		isError = !response.contains("");
		description = response;
	}
	
	/**
	 * 
	 * Constructs a {@link StatusMessage} from an structured XML Document.
	 * Traverses the given <code>xpp</code> and adds everything under the
	 * <code>&lt;Description&gt;</code> Tag.
	 * 
	 * @param xpp
	 *            The XML parser with the Errormessage to parse.
	 * @throws IOException
	 *             in case of I/O issues (connection broken, etc.)
	 * @throws XmlPullParserException
	 *             in case of invalid XML
	 */
	StatusMessage(final XmlPullParser xpp)
		throws IOException, XmlPullParserException {
		int eventType = xpp.next();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (xpp.getName().equals("Description")) {
					description = xpp.nextText();
				}
				break;
			default:
			}
			eventType = xpp.next();
		}
		
		isError = true;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final String getErrorMessage() {
		return description;
	}
	
	/** {@inheritDoc}
	 */
	@Override
	public final String toString() {
		return (isError ? "ERROR> " : "INFO> ") + description;
	}
}
