/*
 * Application base that creates the permission, component-info and keyboard configuration
 * singletons before the parent's onCreate, supplies the default permission list and registers
 * scanner preferences for backup. Subclasses must supply the license intent.
 */
package com.milerio.android.barcodekbd;

import android.app.Activity;
import android.content.Intent;

import com.android.inputmethod.milerio.preferences.KeyboardConfiguration;
import com.milerio.android.TApplication;
import com.milerio.android.activity.ManualLicense;
import com.milerio.android.permission.AskPermissionConfiguration;
import com.milerio.android.permission.Permission;
import com.milerio.android.permission.PermissionItem;
import com.milerio.android.preference.BackupException;
import com.milerio.android.preference.BackupManager;
import com.milerio.android.componentinfo.ComponentInfoAdmin;
import com.milerio.zxing.client.android.preferences.ScannerPreferences;

import java.util.List;

public abstract class TApplicationBase extends TApplication {

    protected String fallbackMessage = null;

    /**
     * The three singletons are created before super.onCreate, so they already exist while it runs.
     */
    @Override
    public void onCreate() {
        AskPermissionConfiguration.create(this);
        ComponentInfoAdmin.init(this);
        KeyboardConfiguration.createInstance(this);
        super.onCreate();
    }

    /**
     * Fills the list only when it is empty, so a second call adds no duplicates. When
     * ManualLicense is registered, phone state and storage are added with the flag true; otherwise
     * only storage is added, with false.
     */
    @Override
    protected final void setupFilters(List<PermissionItem> filters) {
        if (filters.isEmpty()) {
            filters.add(new PermissionItem(Permission.CAMERA, true));
            filters.add(new PermissionItem(Permission.READ_CONTACTS, false));
            if (isActivityRegistered(ManualLicense.class)) {
                filters.add(new PermissionItem(Permission.READ_PHONE_STATE, true));
                filters.add(new PermissionItem(Permission.WRITE_EXTERNAL_STORAGE, true));
            } else {
                filters.add(new PermissionItem(Permission.WRITE_EXTERNAL_STORAGE, false));
            }
        }
    }

    /**
     * A BackupException is logged as a warning and not rethrown, so startup continues without this
     * filter.
     */
    @Override
    protected void configurePreferences(BackupManager manager) {
        try {
            manager.addFilter(ScannerPreferences.getInstance(this));
        } catch (BackupException be) {
            logW(be.getMessage());
        }
    }

    public abstract Intent buildLicenseIntent(Activity activity);
}
