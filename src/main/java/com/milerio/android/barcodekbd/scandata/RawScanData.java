/*
 * ScanData that carries a scanned text and its raw bytes; instances are made through create() or
 * rebuilt from a Parcel through CREATOR, with all storage in the base class.
 */
package com.milerio.android.barcodekbd.scandata;

import android.os.Parcel;
import android.os.Parcelable;

public final class RawScanData extends ScanData
{

    private RawScanData(String text, byte[] bytes)
    {
        super(text, bytes);
    }

    protected RawScanData(Parcel in)
    {
        super(in);
    }

    public static RawScanData create(String text, byte[] bytes)
    {
        return new RawScanData(text, bytes);
    }

    /**
     * The Parcelable.Creator for RawScanData
     */
    public static final Parcelable.Creator<RawScanData> CREATOR = new RawScanDataCreator();

}
