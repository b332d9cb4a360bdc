package com.milerio.android.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milerio.android.TApplication;
import com.milerio.android.resources.IntegerRes;
import com.milerio.android.resources.StringRes;

/**
 * Adapter class used by {@link WelcomeActivity} to manage the multiple screens.
 */
final class WelcomePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Base URL of the welcome HTML pages.
     */
    private String baseUrl;

    /**
     * Tracking the current pager position (starting from 0)
     */
    int currentPage;

    /**
     * Total number of pages
     */
    private int pageCount;

    /**
     * The activity owning this adapter.
     */
    final WelcomeActivity activity;

    private ViewPager pager;

    /**
     * The container for the indicator pictures used as buttons.
     */
    private ViewGroup indicatorGroup;

    public WelcomePagerAdapter(WelcomeActivity activity, FragmentManager fm, ViewPager pager, ViewGroup indicatorGroup) {

        super(fm);

        this.activity = activity;

        // Read the base URL and the number of pages
        baseUrl = activity.getResources().getString(StringRes.welcomeBaseUrl);
        // One page is added for the final WelcomeLastPageFragment: a resource count of 3 gives
        // pageCount 4, with HTML pages 0 to 2 and the last page at 3.
        pageCount = activity.getResources().getInteger(IntegerRes.welcomePageCount)+1;

        // Tracking the current pager position (starting from 0)
        currentPage = -1;

        // Activate the various elements
        this.pager = pager;
        this.indicatorGroup = indicatorGroup;

        // The pager adapter implements the logic to display the appropriate screen when the backward and forward buttons are pressed
        this.pager.setAdapter(this);
        this.pager.setOnPageChangeListener(this);

        // Setup a listener on the buttons so that we know when they are pressed
        int n = this.indicatorGroup.getChildCount();
        // Only the first pageCount-1 indicators get a click listener; the rest, including the last
        // page's, are hidden. With pageCount 4 and 6 children, 0 to 2 stay clickable and 3 to 5
        // are gone.
        for (int i = 0; i < n; i++) {
            if (i<pageCount-1) {
                this.indicatorGroup.getChildAt(i).setOnClickListener(this);
            }
            // Hide the buttons beyond the available pages
            else {
                this.indicatorGroup.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }


    @Override
    public final Fragment getItem(int index) {
        Fragment _return;
        if (index==pageCount-1) {
            _return = new WelcomeLastPageFragment();
        }
        else {
            // index 2 gives "welcome_03.html"; the fixed "0" means index 9 gives
            // "welcome_010.html".
            String url = TApplication.getLocalizedHtmlPath(baseUrl) + "welcome_0" + (index+1) + ".html";
            TApplication.logI("Create fragment for page #" + index + " => " + url);
            _return = WebPageFragment.newInstance(url);
        }
        return _return;
    }


    @Override
    public final int getCount() {
        return pageCount;
    }


    @Override
    public void onClick(View v) {
        // indexOfChild returns -1 for a view outside the group, which is ignored.
        final int button = indicatorGroup.indexOfChild(v);
        if (button>=0) {
            pager.setCurrentItem(button);
        }
    }


    /**
     * Set newPage as the active page.
     * <p>
     * The caller must ensure that the index corresponds to a created page.
     *
     * @param newPage
     *            the page index starting at 0 for the 1st page.
     */
    public void setPage(int newPage) {
        pager.setCurrentItem(newPage);
    }


    @Override
    public void onPageSelected(int index) {

        // Move the logo to the next button
        View oldButton = indicatorGroup.getChildAt((currentPage<0) ? 0 : currentPage);
        Drawable logo = ((ImageView) oldButton).getDrawable();

        View newButton = indicatorGroup.getChildAt(index);
        ((ImageView) oldButton).setImageDrawable(((ImageView) newButton).getDrawable());
        ((ImageView) newButton).setImageDrawable(logo);

        // Update the message of the page
        currentPage = index;
        // The difference is the distance from the end. With pageCount 4, index 2 gives 2 (second
        // to last) and index 3 gives 1 (last page).
        switch (pageCount-currentPage) {
            case 2 : activity.messageView.setText(StringRes.welcomeMessageBeforeLast); break;
            case 1 : activity.messageView.setText("");
                // On the last page, terminate the activity if the backup has finished
                activity.launchMainIfReady();
                break;
            default : activity.messageView.setText(StringRes.welcomeMessageNext);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onPageScrollStateChanged(int arg0) {}

    /**
     * Return the active page state
     * @return {@code true} when pager is on its last page
     */
    public boolean isLastPage(){
        return currentPage == pageCount-1;
    }

}
