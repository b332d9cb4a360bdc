package com.milerio.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device Identifier helper component, this class provides helper functions for
 * permission access and device identification values
 * 
 */
public abstract class DeviceIdProvider {

    private int apiLevel;
    private String androidId;
    protected Context context;

    protected DeviceIdProvider(Context context, int apiLevel) {
        this.apiLevel = apiLevel;
        this.context = context;
        // ANDROID_ID is read once, at construction.
        this.androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The fixed text replaces null, so getAndroidIdValue and the default serial never return
        // null.
        if (this.androidId == null) {
            this.androidId = "Android Emulator";
        }
    }

    /**
     * @return the specific device API level
     */
    public final int getApiLevel() {
        return apiLevel;
    }

    public final String getAndroidIdValue() {
        return this.androidId;
    }

    /**
     * Provides a device IMEI number.
     * <p>
     * Without the READ_PHONE_STATE permission null is returned.
     * 
     * @return the value of the device IMEI in the form "IMEI://&lt;number&gt;"
     */
    @SuppressLint("HardwareIds")
    public final String getImei() {
        // Stays null when the permission is missing.
        String s = null;

        if (this.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager manager;

            // Up to 10 attempts, returning at the first non-empty value. If every attempt is
            // empty, the last raw value (null or "") is returned without a prefix.
            for (int i = 0; i < 10; i++) {
                manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

                // TelephonyManager.getImei exists only from API 26.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        s = manager.getImei();
                    } else {
                        s = manager.getDeviceId();
                    }
                } catch (SecurityException e) {
                    // From API 29 the platform withholds device identifiers from ordinary apps.
                    return null;
                }

                if (!TextUtils.isEmpty(s)) {
                    String str = "IMEI://";
                    String cat = str.concat(String.valueOf(s));

                    return cat;
                }
            }
        }

        return s;
    }

    /**
     * Gets the value of the available device identifier.
     * <p>
     * If the IMEI of device is not available (null or empty) returns its
     * serial number.
     * 
     * @return the available identifier of the device.
     */
    public final String getDeviceIdOrFallback() {
        String imeiValue = this.getImei();
        // An empty IMEI falls through to the serial number.
        if ((imeiValue != null) && (!imeiValue.isEmpty())) {
            return imeiValue;
        }

        return (this.getSerialNumber(true));
    }

    /**
     * Checks if a permission is granted.
     * 
     * @param context required to check the permission
     * @param permission name of the permission to check
     * 
     * @return if the current (calling) application has been granted the
     *         permission.
     */
    private static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also counts a permission held by an IPC caller.
        return (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * @param permission name of the needed permission
     * @return if the current (calling) application has got the permission
     */
    public final boolean checkPermission(String permission) {
        return hasPermission(this.context, permission);
    }

    /**
     * @param withLabel add a label for the returned serial
     * @return a textual identifier of the device
     */
    public String getSerialNumber(boolean withLabel) {
        // The base version ignores withLabel and returns the Android ID.
        return this.androidId;
    }
}
