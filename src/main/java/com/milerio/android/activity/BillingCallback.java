package com.milerio.android.activity;

import com.milerio.license.License;
import com.milerio.license.LicenseListener;

/**
 * Listener that transfers the reported license back to the <code>GooglePlayBillingLicense</code> activity.
 */
final class BillingCallback implements LicenseListener {
    final GooglePlayBillingLicense activity;

    BillingCallback(GooglePlayBillingLicense activity) {
        this.activity = activity;
    }

    @Override
    public final void report(License account, String productLicense, Throwable t) {

        // The activity is notified before pendingResult is set, so onLicenseReported cannot see
        // the new license; account and t are ignored.
        GooglePlayBillingLicense.onLicenseReported(activity);

        // Keep the reported license for the activity
        activity.pendingResult = productLicense;
    }
}
