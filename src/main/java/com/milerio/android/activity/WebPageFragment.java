package com.milerio.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.milerio.android.TApplication;

/**
 * Class used to create an Android fragment that displays the content of a WebView for the static welcome page.
 */
public final class WebPageFragment extends android.support.v4.app.m {

    /**
     * Create a new instance or this class displaying a <code>WebView</code> that loads the specified URL.
     *
     * @param url
     *            the URL to load in the <code>WebView</code> that will be created for the new fragment.
     */
    public static WebPageFragment newInstance(String url)  {

        // The URL travels in the bundle under "url" and is read back under the same key when the
        // view is created.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        WebPageFragment _return = new WebPageFragment();
        _return.a(bundle);

        return _return;
    }


    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {

        // Get the page URL
        String url = super.e().getString("url");

        // Create the page with no styling
        WebView webView = new WebView(super.g());
        // A new WebView is created for every view creation and no WebViewClient is set on it.
        webView.loadUrl(url);
        TApplication.logInfo("Create page " + url);

        return webView;
    }

}
