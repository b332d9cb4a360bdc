package com.milerio.android.vending.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.milerio.android.preference.DefaultedPreferences;
import com.milerio.android.util.ParseUtils;
import com.milerio.commons.logger.Logger;

/**
 * Class to encapsulate the license state and bind it to preferences.
 * 
 * <p>
 * Use the setters for the mentioned items and then call the sync.
 * </p>
 */
public final class PurchaseStateStore {

    private static Logger logger = BillingEnvironment.logger;

    /**
     * Set once the state was written.
     */
    private boolean initialized;

    /**
     * License key.
     */
    private String licenseKey;

    /**
     * License data.
     */
    private String licenseData;

    /**
     * Expiry date to be used.
     */
    private Long expiryDate;

    /**
     * Account or activation data.
     */
    private String account;

    /**
     * Source of the data.
     */
    private DataSource dataState;

    /**
     * Time of the last save.
     */
    private Long timestamp;

    /**
     * Storage.
     */
    private DefaultedPreferences preferences;

    /**
     * Set the target preferences to work on.
     * 
     * @param context
     */
    PurchaseStateStore(Context context) {
        initialized = false;
        licenseKey = null;
        licenseData = null;
        // In memory a missing expiry starts at 0, while loadState uses -1 for a missing key.
        expiryDate = 0L;
        account = null;
        dataState = DataSource.NoData;
        timestamp = -1L;

        if(context == null) {
            preferences = null;
        } else {
            // Separate preference file per package, private to the app.
            String name = context.getPackageName() + ".AVB_CLS";
            SharedPreferences delegate = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            preferences = new DefaultedPreferences(context, delegate);
        }
    }

    /**
     * Load the state back from the shared preferences.
     */
    final void loadState() {
        // Without a context nothing is loaded and the in-memory values stay as they are.
        if(preferences != null) {

            // Load shared preferences to restore data

            initialized = preferences.getBoolean("init", false);

            licenseKey = preferences.getString("lk", null);
            licenseData = preferences.getString("le", null);
            // -1 marks a missing expiry, because saveState writes only non-negative values.
            expiryDate = preferences.getLong("ed", -1L);

            account = preferences.getString("ac", null);
            // A missing or unknown name falls back to NoData.
            dataState = (DataSource) ParseUtils.parseEnum(DataSource.class,
                    preferences.getString("ds", null), DataSource.NoData);
            timestamp = preferences.getLong("timestamp", 0L);
        }
    }

    /**
     * Store the data now in memory to the backup.
     */
    public final void saveState() {
        // The flag and timestamp change in memory even when there is no backing store.
        initialized = true;
        timestamp = System.currentTimeMillis();

        if(preferences != null) {

            // Store data to shared preferences
            preferences.clear();
            // Auto-commit is off for this store, so clear and all puts form one batch written by
            // apply; clear runs first, leaving only the keys put below.
            preferences.putBoolean("init", initialized);

            // Null or empty values are left out, so loadState reads them back as null.
            if(!TextUtils.isEmpty(licenseKey)) {
                preferences.putAsString("lk", licenseKey);
            }

            if(!TextUtils.isEmpty(licenseData)) {
                preferences.putAsString("le", licenseData);
            }

            // A null or negative expiry is not stored and reads back as -1.
            if(expiryDate != null && expiryDate >= 0) {
                preferences.putLong("ed", expiryDate);
            }

            if(!TextUtils.isEmpty(account)) {
                preferences.putAsString("ac", account);
            }

            preferences.putAsString("ds", dataState.name());

            preferences.putLong("timestamp", timestamp);

            // Asynchronous write; the in-memory state is current before it reaches disk.
            preferences.apply();
        }
    }

    // [Accessors]

    final void setLicense(String key, String data, Long expiry) {
        licenseKey = key;
        licenseData = data;
        expiryDate = expiry;
    }

    final void clearLicense() {
        // A null expiry is skipped by saveState.
        setLicense(null, null, null);
    }

    final void setAccount(String id) {
        account = id;
    }

    final void clearAccount() {
        account = null;
    }

    final void setDataState(DataSource state) {
        dataState = state;
    }

    final String getLicenseKey() {
        return licenseKey;
    }

    final String getLicenseData() {
        return licenseData;
    }

    final Long getExpiryDate() {
        return expiryDate;
    }

    final String getAccount() {
        return account;
    }

    final DataSource getDataState() {
        return dataState;
    }

}
