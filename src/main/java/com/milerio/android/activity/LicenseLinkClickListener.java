package com.milerio.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.milerio.android.TApplication;
import com.milerio.android.resources.StringRes;

/**
 * An <code>OnClickListener</code> that opens the way to acquire this application license: the
 * <code>GooglePlayBillingLicense</code> activity when billing is available, the web browser otherwise.
 */
public final class LicenseLinkClickListener implements DialogInterface.OnClickListener {
    private Activity activity;

    public LicenseLinkClickListener(Activity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Source activity
        Activity activity = this.activity;

        // Get the StringRes ID of the internet link where a licence can be acquired
        int licenseURI = StringRes.licenseUrl;

        Intent intent = null;
        // Billing availability decides between the in-app purchase screen and the license web
        // page.
        if (((TApplication) activity.getApplication()).isBillingAvailable()) {
            // Use the GooglePlayBillingLicense activity
            intent = new Intent(activity, GooglePlayBillingLicense.class);
        }

        // Start the default web Browser
        else {
            Uri link = Uri.parse(activity.getString(licenseURI));
            // ACTION_VIEW lets the system pick the browser; startActivity throws
            // ActivityNotFoundException if nothing can handle the link.
            intent = new Intent(Intent.ACTION_VIEW, link);
        }

        this.activity.startActivity(intent);
    }

}
