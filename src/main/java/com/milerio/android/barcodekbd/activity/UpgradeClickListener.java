/*
 * Upgrade preference handler. With a network connection it starts IabListActivity through the
 * preferences screen, otherwise it shows a no-connection toast. It returns true in both cases, so
 * the click counts as handled.
 */
package com.milerio.android.barcodekbd.activity;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.util.NetworkUtils;
import com.milerio.android.vending.billing.activity.IabListActivity;

final class UpgradeClickListener implements Preference.OnPreferenceClickListener {
    final CameraKeyboardPreferences preferences;
    /**
     * Context used for the network check, the intent and the toast, while the activity itself is
     * started through preferences.
     */
    final Context context;

    UpgradeClickListener(CameraKeyboardPreferences cameraKeyboardPreferences, Context context) {
        this.preferences = cameraKeyboardPreferences;
        this.context = context;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (NetworkUtils.isNetworkConnected(this.context)) {
            Intent intent = new Intent(this.context, IabListActivity.class);
            intent.setFlags(268435456);
            this.preferences.startActivity(intent);
        } else {
            Toast.makeText(this.context, StringRes.noNetworkConnection, 0).show();
        }
        return true;
    }
}
