/*
 * Rebuilds RawScanData from a Parcel through its Parcel constructor, which reads back the single
 * bundle written by ScanData.writeToParcel, and allocates typed arrays.
 */
package com.milerio.android.barcodekbd.scandata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for RawScanData
 */
final class RawScanDataCreator implements Parcelable.Creator<RawScanData>
{
    @Override
    public final RawScanData[] newArray(int size)
    {
        return new RawScanData[size];
    }

    @Override
    public final RawScanData createFromParcel(Parcel source)
    {
        return new RawScanData(source);
    }

}
