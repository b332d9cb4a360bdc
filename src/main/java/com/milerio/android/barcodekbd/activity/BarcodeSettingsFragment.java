/*
 * Rebuilds the inherited settings screen into categories. onCreate moves every preference that the
 * parent fragment placed on the screen into a keyboard category. It adds a purchase category with
 * a billing entry only when billing is supported and the app is not yet licensed. It then adds a
 * settings category whose entries start the license intent and a permission listener. onResume
 * removes the purchase category once the license state reports licensed.
 */
package com.milerio.android.barcodekbd.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.android.inputmethod.latin.settings.SettingsFragment;
import com.milerio.android.TApplication;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.barcodekbd.TApplicationBase;

import java.util.ArrayList;

/**
 * Settings fragment that groups the keyboard settings into categories.
 */
public class BarcodeSettingsFragment extends SettingsFragment {

    /**
     * The root screen is kept so that onResume can look the purchase category up in it by key.
     */
    private PreferenceScreen screen;

    /**
     * This field is package-visible so that OpenIntentClickListener can call buildLicenseIntent on
     * it; it is set in onCreate.
     */
    TApplicationBase app;

    // ************************ INSTANCE METHODS *****************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screen = getPreferenceScreen();
        app = (TApplicationBase) getActivity().getApplication();

        // Move the existing preferences into their own category
        ArrayList<Preference> preferences = new ArrayList<Preference>();
        // The loop always takes index 0 because each removal shifts the remaining preferences
        // down, and it ends when the screen is empty.
        while (screen.getPreferenceCount() > 0) {
            Preference pref = screen.getPreference(0);
            screen.removePreference(pref);
            preferences.add(pref);
        }

        PreferenceCategory category1 = new PreferenceCategory(getActivity());
        category1.setTitle(StringRes.keyboardCategoryTitle);
        // The category is attached to the screen before the preferences are moved into it, so each
        // moved preference joins a group that is already in the hierarchy.
        screen.addPreference(category1);

        for (Preference pref : preferences) {
            category1.addPreference(pref);
        }

        // Purchase Category
        if (app.isBillingSupported() && !app.getLicenseState().isLicensed()) {
            PreferenceCategory categoryPurchase = new PreferenceCategory(getActivity());
            // onResume finds this category, and then the billing entry inside it, by these keys.
            categoryPurchase.setKey("PREF_BSK_CATEGORY_PURCHASE");
            // Lower order values sort first, so -10 places this category before the settings
            // category, which uses 0.
            categoryPurchase.setOrder(-10);
            categoryPurchase.setTitle(StringRes.purchaseCategoryTitle);
            screen.addPreference(categoryPurchase);

            Preference inAppBilling = new Preference(getActivity());
            inAppBilling.setOrder(1);
            inAppBilling.setTitle(StringRes.inAppBillingTitle);
            inAppBilling.setSummary(StringRes.inAppBillingSummary);
            inAppBilling.setKey("PREF_BSK_IN_APP_BILLING");
            inAppBilling.setOnPreferenceClickListener(new PurchaseClickListener(this));
            categoryPurchase.addPreference(inAppBilling);
        }

        // Settings Category
        PreferenceCategory advancedCategory = new PreferenceCategory(getActivity());
        advancedCategory.setKey("PREF_BSK_CATEGORY_SETTINGS");
        advancedCategory.setOrder(0);
        advancedCategory.setTitle(StringRes.settingsCategoryTitle);
        screen.addPreference(advancedCategory);

        Preference accessibilityPreference = new Preference(getActivity());
        // -9000 and -8000 keep the license entry above the permission entry within the settings
        // category.
        accessibilityPreference.setOrder(-9000);
        accessibilityPreference.setTitle(StringRes.openIntentTitle);
        // The summary is a format string filled with the application name, so the application must
        // also be a TApplication, not only a TApplicationBase.
        accessibilityPreference.setSummary(getString(StringRes.openIntentSummary, ((TApplication) getActivity().getApplication()).getAppName()));
        accessibilityPreference.setOnPreferenceClickListener(new OpenIntentClickListener(this));
        advancedCategory.addPreference(accessibilityPreference);

        Preference permissionPreference = new Preference(getActivity());
        permissionPreference.setOrder(-8000);
        permissionPreference.setTitle(StringRes.permissionTitle);
        permissionPreference.setSummary(StringRes.permissionSummary);
        permissionPreference.setOnPreferenceClickListener(new PermissionPreferenceClickListener(this));
        advancedCategory.addPreference(permissionPreference);
    }

    @Override
    public void onResume() {
        // This is checked on every resume, so a license obtained while the screen was hidden
        // removes the purchase entries when the user comes back.
        if (app.isBillingSupported()) {
            PreferenceCategory categoryPurchase = (PreferenceCategory) screen.findPreference("PREF_BSK_CATEGORY_PURCHASE");
            if (categoryPurchase != null) {
                Preference inAppBilling = categoryPurchase.findPreference("PREF_BSK_IN_APP_BILLING");
                // The entry and its category are removed only when the license is active and the
                // entry is still present. After that, later resumes find no category and do
                // nothing.
                if (app.getLicenseState().isLicensed() && inAppBilling != null) {
                    categoryPurchase.removePreference(inAppBilling);
                    screen.removePreference(categoryPurchase);
                }
            }
        }

        super.onResume();
    }
}
