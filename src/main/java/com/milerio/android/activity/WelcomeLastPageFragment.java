package com.milerio.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milerio.android.resources.LayoutIds;

/**
 * Fragment used to display the last screen of the welcome activity.
 */
public final class WelcomeLastPageFragment extends Fragment {


    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Display final screen but hide it when the backup has already finished

        View view = inflater.inflate(LayoutIds.welcomeLastPage, container, false);
        // Requires getActivity() to return a WelcomeActivity. Visibility is decided once, when the view is
        // created, so a backup finishing later does not hide an existing view.
        if (((WelcomeActivity) super.getActivity()).backupFinished) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

}
