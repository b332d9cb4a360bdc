/*
 * Rebuilds ErrorParcel objects for Android's Parcelable machinery, passing a dummy byte to reach
 * the parcel-reading constructor.
 */
package com.milerio.stdio.android;

import android.os.Parcel;
import android.os.Parcelable;

final class ErrorCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel in) {
        return new ErrorParcel(in, (byte) 0);
    }

    @Override
    public final Object[] newArray(final int pSize) {
        return new ErrorParcel[pSize];
    }
}
