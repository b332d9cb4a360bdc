package com.milerio.android.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.milerio.android.TApplication;
import com.milerio.android.util.AssetUtils;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A minimal Activity which allows for a local installation an HTML page to be
 * used for the activity content.
 * <p>
 * This activity does not add additional components apart from a WebView for
 * integrating the content. Therefore sub-classes need to be coded against the
 * layout used: all views need to be present in the local layout and can be
 * found with findButton() respective findViewById().
 */
public abstract class AbstractHtmlView extends Activity implements View.OnClickListener {

	/** the logger instance */
	protected static Logger logger = LoggerFactory.getLogger("HTML Viewer");

	/**
	 * assetFolder and baseUrl are resolved once per instance, in onCreate.
	 */
	private String assetFolder;
	private String baseUrl;
	private String pageName;

	private String encoding;

	private int layoutId;

	private WebView webView;
	private int webViewId;

	/**
	 * Instantiates a new html view with the specified layout and HTML resources.
	 * 
	 * @param layoutId
	 *          the id of the layout resource to use
	 * @param webViewId
	 *          the id of the WebView resource within the layout
	 * @param pageName
	 *          the name of the HTML resource (<tt>index.html</tt> if null)
	 * @see #readAsset(String, String)
	 */
	protected AbstractHtmlView(int layoutId, int webViewId, String pageName) {
		super();
		this.layoutId = layoutId;
		this.webViewId = webViewId;
		this.pageName = pageName == null ? "index.html" : pageName;
		// The encoding is fixed. It is used both to decode assets and to load the WebView.
		this.encoding = "UTF-8";
	}

	/**
	 * Subclasses should implement this method for view initialization,
	 * e.g. for data loading, spinners, and similar.
	 */
	protected abstract void initContent();

	/**
	 * This is a SHOULD (if at all): if a subclass needs to modify the content
	 * read from the assets folder before it gets into the WebView, this is the
	 * place where this needs to happen.
	 * 
	 * @param content
	 *          the original content as read from some asset
	 * @return the content to use instead
	 */
	protected String preprocess(String content) {
		return content;
	}

	/**
	 * Subclasses might be notified that content is ready on the screen.
	 * <p>
	 * This is always called after preprocessing the HTML content and
	 * opening into the local WebView.
	 * <p>
	 * Defaults to do nothing.
	 */
	protected void onContentReady() {
		// do nothing by default
	}

	/**
	 * Convenience method for retrieving the button with the specified id, setting
	 * this activity as the OnClickListener, and returning that button for
	 * further customization.
	 * 
	 * @param id
	 *          the id of the Button
	 * @throws NullPointerException
	 *           if no such button exists
	 * @return the button instance
	 * @see Button#setOnClickListener(View.OnClickListener)
	 */
	protected final Button findButton(int id) {
		Button result = (Button) findViewById(id);
		if (result == null)
			throw new NullPointerException(String.format("Internal Error: Cannot find button with id %d", id));
		else
			result.setOnClickListener(this);

		return result;
	}

	/**
	 * Reads the content of an asset specified as resource path with respect to
	 * the APK.
	 * 
	 * @param resourcePath
	 *          the resource path to the asset
	 * @param encoding
	 *          the encoding used for reading the content
	 * @return the content as String (null if reading failed)
	 */
	private String readAsset(String resourcePath, String encoding) {
		// the streams are closed in finally {}; a failure to close is only logged
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream is = null;
		String content = null;

		try {
			try {
				is = getAssets().open(resourcePath);

				byte[] buffer = new byte[1024];
				int read;

				do {
					// read returns -1 at the end of the stream. Zero-length reads are skipped
					// without ending the loop.
					read = is.read(buffer);
					if (read > 0) {
						baos.write(buffer, 0, read);
					}

				} while (read >= 0);

				// Decoding the whole buffer at once avoids splitting multi-byte characters at the
				// 1024-byte chunk borders.
				content = baos.toString(encoding);

			} catch (IOException e) {
				// On a read failure content stays null and is returned as null.
				logger.error("Failed to read asset %s", resourcePath);

			} finally {
				if (is != null)
					is.close();

				baos.close();
			}

		} catch (IOException ignore) {
			logger.warn("Failed to close asset %s", resourcePath);
		}

		return content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// find all necessary paths
		if (baseUrl == null) {
			// Folders are tried in order: locale-specific, then html/, then html-en/. The first
			// that holds the page wins.
			Context context = getBaseContext();

			String requested = getIntent() != null ? getIntent().getStringExtra("requested_page_key") : null;
			String resource = (requested != null && requested.length() > 0) ? requested : pageName;
			String folder = null;

			String[] folders = null;

			List<String> list = new ArrayList<>();
			list.add("html-" + TApplication.getLocale() + "/");
			list.add("html/");
			list.add("html-en/");
			folders = list.toArray(new String[list.size()]);
			for (String f : folders) {
				if (AssetUtils.assetExists(context, f + resource)) {
					folder = f;
					break;
				}
			}

			// If no folder has the page, html/ is used even though the page is missing there.
			if (folder == null) {
				// no matches so far
				// trying to resolve to global resource
				folder = "html/";

			}

			this.assetFolder = folder;
			this.baseUrl = "file:///android_asset/" + folder;
		}

		// a sub-class might have sent a different page than useful for the initial
		// call web
		Intent initIntent = getIntent();
		if (initIntent != null) {
			// This overrides the page after the folder was chosen; the folder was chosen for the
			// requested page.
			String requestedPage = initIntent.getStringExtra("requested_page_key");
			if (requestedPage != null && requestedPage.length() > 0)
				this.pageName = requestedPage;
		}

		// creating the WebView
		this.setContentView(layoutId);
		this.webView = (WebView) findViewById(webViewId);

		// binding the WebViewClient which takes care for overrides
		UrlOverrideWebViewClient webViewClient = new UrlOverrideWebViewClient(this);
		webView.setWebViewClient(webViewClient);

		// reading the HTML content
		String content = readAsset(this.assetFolder + pageName, this.encoding);
		// preprocess receives null when the asset could not be read.
		content = preprocess(content);

		// pushing this raw content into the WebView
		// the baseUrl will be required for reaching asset content
		if (savedInstanceState != null && savedInstanceState.getBoolean("webview_state_present", false))
			webView.restoreState(savedInstanceState);
		else
			webView.loadDataWithBaseURL(this.baseUrl, content, "text/html", this.encoding, null);

		// must be initialized by a sub-class
		initContent();

		// can be modified individually by sub-classes
		onContentReady();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// turning the WebView state into a bundle
		String url = webView.getUrl();
		// WebView state is saved only once a URL exists, and the boolean flag records that it was
		// saved.
		if (url != null && url.length() > 0) {
			webView.saveState(outState);
			outState.putBoolean("webview_state_present", true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first. Only with no history left does the
		// activity handle the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
