/*
 * ScanData variant whose placeholder lookup adds ${USER_DATA} and ${USER_DATA_UPPER}, read from
 * the USER_DATA_STRING entry of the shared bundle, and falls back to the base keys for everything
 * else.
 */
package com.milerio.android.barcodekbd.scandata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public final class UserDataScanData extends ScanData
{

    private UserDataScanData(String userData)
    {
        // The text becomes the base default string; no raw bytes are stored.
        super(userData, null);
    }

    protected UserDataScanData(Parcel parcel)
    {
        super(parcel);
    }

    private String getUserData()
    {
        return getBundle().getString(USER_DATA);
    }

    public static UserDataScanData create(String userData)
    {
        return new UserDataScanData(userData);
    }

    @Override
    public final String resolvePlaceholder(String key)
    {
        String value = null;

        switch (key)
        {
            case "${USER_DATA}":
                value = getUserData();
                break;

            case "${USER_DATA_UPPER}":
                Locale l = Locale.getDefault();
                if (l == null)
                    l = Locale.US;

                // For example, a stored value "ab12" resolves to "AB12"; a missing entry gives
                // null instead of throwing.
                value = (getUserData() == null) ? null : getUserData().toUpperCase(l);
                break;

            default:
                // Keys such as ${INPUT} reach the base lookup; unknown keys give null there.
                value = super.resolvePlaceholder(key);
                break;
        }

        return value;
    }

    /**
     * The CREATOR for UserDataScanData
     */
    public static final Parcelable.Creator<UserDataScanData> CREATOR = new UserDataScanDataCreator();

    /**
     * Bundle string field how to store user data.
     *
     * @see #getUserData()
     */
    private static final String USER_DATA = "USER_DATA_STRING";
}
