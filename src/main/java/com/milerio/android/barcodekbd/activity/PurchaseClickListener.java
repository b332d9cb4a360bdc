/*
 * Opens the in-app billing list activity when the purchase preference is clicked, but only if
 * NetworkUtils reports a connection. Otherwise it shows a short toast with the network-unavailable
 * string. The click is marked as handled in both cases.
 */
package com.milerio.android.barcodekbd.activity;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.milerio.android.barcodekbd.StringRes;
import com.milerio.android.util.NetworkUtils;
import com.milerio.android.vending.billing.activity.IabListActivity;

final class PurchaseClickListener implements Preference.OnPreferenceClickListener {

    final BarcodeSettingsFragment fragment;

    PurchaseClickListener(BarcodeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Only start billing activity if connected to network.
        if (NetworkUtils.isNetworkConnected(fragment.getActivity())) {
            Intent intent = new Intent(fragment.getActivity(), IabListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(intent);
        } else {
            Toast.makeText(fragment.getActivity(), StringRes.networkUnavailable, Toast.LENGTH_SHORT)
                    .show();
        }

        return true;
    }
}
