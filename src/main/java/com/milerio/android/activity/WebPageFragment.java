package com.milerio.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.milerio.android.TApplication;

/**
 * Class used to create an Android fragment that displays the content of a WebView for the static welcome page.
 */
public final class WebPageFragment extends Fragment {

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
        _return.setArguments(bundle);

        return _return;
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Get the page URL
        String url = super.getArguments().getString("url");

        // Create the page with no styling
        WebView webView = new WebView(super.getActivity());
        // A new WebView is created for every view creation and no WebViewClient is set on it.
        webView.loadUrl(url);
        TApplication.logI("Create page " + url);

        return webView;
    }

}
