/*
 * Rebuilds UserDataScanData from a Parcel through its Parcel constructor and allocates typed
 * arrays; the base class restores the stored bundle.
 */
package com.milerio.android.barcodekbd.scandata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for UserDataScanData
 */
final class UserDataScanDataCreator implements Parcelable.Creator<UserDataScanData>
{
    @Override
    public final UserDataScanData[] newArray(int size)
    {
        return new UserDataScanData[size];
    }

    @Override
    public final UserDataScanData createFromParcel(Parcel source)
    {
        return new UserDataScanData(source);
    }

}
