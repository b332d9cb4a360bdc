package com.milerio.android.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milerio.android.resources.LayoutIds;

/**
 * Fragment used to display the last screen of the welcome activity.
 */
public final class WelcomeLastPageFragment extends android.support.v4.app.m {


    @Override
    public final void a(Activity activity) {
        super.a(activity);
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        // Display final screen but hide it when the backup has already finished

        View view = inflater.inflate(LayoutIds.welcomeLastPage, container, false);
        // Requires g() to return a WelcomeActivity. Visibility is decided once, when the view is
        // created, so a backup finishing later does not hide an existing view.
        if (((WelcomeActivity) super.g()).backupFinished) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

}
