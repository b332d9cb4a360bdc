package com.android.inputmethod.latin.settings;

import android.content.Intent;
import android.preference.PreferenceActivity;

import com.android.inputmethod.latin.utils.FragmentUtils;

/**
 * The keyboard's settings: shows the default fragment, with no headers, unless the intent names
 * another valid fragment.
 */
public class SettingsActivity extends PreferenceActivity {

    protected String getDefaultFragment() {
        return SettingsFragment.class.getName();
    }

    @Override
    public Intent getIntent() {
        final Intent intent = super.getIntent();
        if (!intent.hasExtra(EXTRA_SHOW_FRAGMENT)) {
            intent.putExtra(EXTRA_SHOW_FRAGMENT, getDefaultFragment());
        }
        intent.putExtra(EXTRA_NO_HEADERS, true);
        return intent;
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return FragmentUtils.isValidFragment(fragmentName);
    }
}
