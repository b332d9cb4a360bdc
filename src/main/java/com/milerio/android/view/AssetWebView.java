/*
 * A WebView subclass whose constructors only forward to WebView's own, plus a helper that loads a
 * file from the HTML folder for a given locale.
 */
package com.milerio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.milerio.android.TApplication;

public class AssetWebView extends WebView {
    public AssetWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AssetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssetWebView(Context context) {
        super(context);
    }

    /**
     * Loads a file from the localized HTML folder
     *
     * @deprecated
     */
    @Deprecated
    public final void loadAsset(String file, String locale) {
        // No separator is inserted: the file name is appended straight to the path returned for
        // the locale.
        super.loadUrl(TApplication.getLocalizedHtmlPath(locale) + file);
    }
}
