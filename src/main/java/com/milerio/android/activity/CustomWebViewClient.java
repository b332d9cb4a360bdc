/*
 * Leaves URL handling to the platform default, because the override only delegates to
 * WebViewClient; the page and application passed to the constructor are kept in fields.
 */
package com.milerio.android.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milerio.android.TApplication;

/**
 * A {@link WebViewClient} bound to a {@link PageContent}.
 */
public final class CustomWebViewClient extends WebViewClient {

    private PageContent         page;

    /** Reference to the application */
    private TApplication    application;


    public CustomWebViewClient(PageContent page, TApplication application) {
        super();
        this.page = page;
        this.application = application;
    }


    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returns whatever the base WebViewClient decides, so link loading behaves as it would
        // with a plain client.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
