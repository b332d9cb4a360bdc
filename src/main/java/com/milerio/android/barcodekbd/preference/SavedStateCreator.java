/*
 * Rebuilds an AppPreferenceState from a Parcel through its Parcel constructor and allocates typed
 * arrays for the Parcelable framework.
 */
package com.milerio.android.barcodekbd.preference;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Simple Creator for the class AppPreferenceState.
 *
 */
final class SavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new AppPreferenceState(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AppPreferenceState[size];
    }

}
