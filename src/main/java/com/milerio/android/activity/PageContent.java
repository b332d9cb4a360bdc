package com.milerio.android.activity;

public abstract class PageContent {

    /** Default CSS style of the page */
    public String                   pageStyle;

    /** Reference used to send notification back to the fragment */
    protected android.support.v4.app.Fragment         fragment;

    protected PageContent() {
        // Public and mutable, so each page may replace this default style.
        this.pageStyle = "margin-bottom: 10px; margin-top: 10px; margin-left:10px;font-size:14px";
    }

    /**
     * Compute the HTML page content to display in this object's {@code WebView}
     * @return HTML page content
     */
    public abstract String getContent();

    /**
     * Assign a reference to the fragment used to send back notification
     * @param fragment the fragment displaying this page
     */
    public final void setFragment(android.support.v4.app.Fragment fragment) {
        // Kept so the page can send notifications back to the fragment showing it.
        this.fragment = fragment;
    }
}
