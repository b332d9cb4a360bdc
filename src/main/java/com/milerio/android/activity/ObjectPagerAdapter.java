/*
 * Feeds a ViewPager with one HtmlPageFragment per PageContent: getItem builds the fragment for a
 * position, binds its page and a position argument, and records it in an array sized to the pages.
 */
package com.milerio.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class ObjectPagerAdapter extends FragmentPagerAdapter {
    /** The pages being displayed */
    private PageContent[]           pages;

    /** Element are set to <code>null</code> on construction */
    private HtmlPageFragment[]      fragments;

    /**
     * pages must not be null; its length fixes both getCount and the size of the fragment array.
     */
    public ObjectPagerAdapter(FragmentManager fragments, PageContent[] pages) {
        super(fragments);
        this.pages = pages;
        this.fragments = new HtmlPageFragment[pages.length];
    }

    @Override
    public final Fragment getItem(int i) {
        HtmlPageFragment _return = new HtmlPageFragment();
        _return.setProvider(pages[i]);
        Bundle args = new Bundle();
        args.putInt("position", i);  // Our object is just an integer
        _return.setArguments(args);
        // Each call overwrites slot i, so the array keeps the latest fragment built for that
        // position.
        fragments[i] = _return;
        return _return;
    }


    @Override
    public final int getCount() {
        return pages.length;
    }


    @Override
    public final CharSequence getPageTitle(int i) {
        // Titles are 1-based: position 0 shows OBJECT 1.
        return "OBJECT " + String.valueOf(i+1);
    }
}
