package com.android.inputmethod.latin.utils;

import com.android.inputmethod.latin.settings.SettingsFragment;

import java.util.HashSet;

/**
 * The fragments that the settings activity may show. The application creates one instance of a
 * subclass, which adds its own fragments to the base ones.
 */
public class FragmentUtils {

    private static FragmentUtils sInstance;

    private final HashSet<String> mFragments = new HashSet<String>();

    public static void createInstance(Class<? extends FragmentUtils> cls)
            throws IllegalAccessException, InstantiationException {
        FragmentUtils instance = cls.newInstance();
        instance.initLatinImeFragments();
        sInstance = instance;
    }

    /** False for every fragment while no instance was created. */
    public static boolean isValidFragment(String fragmentName) {
        return sInstance != null && sInstance.mFragments.contains(fragmentName);
    }

    /** Registers the fragments of the keyboard itself. */
    protected void initLatinImeFragments() {
        addFragment(SettingsFragment.class);
    }

    protected void addFragment(Class<?> fragment) {
        mFragments.add(fragment.getName());
    }
}
