package com.milerio.android.activity.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A simple WebViewer client that takes care about local System requests, i.e.
 * URLs such as <tt>tel:xyz</tt>, <tt>mailto:xyz</tt>, or
 * <tt>http://..</tt>.
 */
public final class UrlOverrideWebViewClient extends WebViewClient {

	/** the owning activity */
	private final AbstractHtmlView view;

	/**
	 * Instantiates a new view client for the specified view.
	 * 
	 * @param view
	 *          the Activity the client is used with
	 */
	protected UrlOverrideWebViewClient(AbstractHtmlView view) {
		super();
		this.view = view;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
		boolean result = false;

		// Any URL not starting with "file", such as http, tel or mailto, goes to the system via
		// ACTION_VIEW and is not loaded here. The test is case-sensitive.
		if (!urlString.startsWith("file")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
			try {
				this.view.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// no installed app handles this URL; nothing is opened
			}
			result = true;
		}

		return result;
	}

}
