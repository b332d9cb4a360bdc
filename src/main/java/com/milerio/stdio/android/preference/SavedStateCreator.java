/*
 * Rebuilds SavedState objects from a parcel and creates typed arrays of them, as
 * Parcelable.Creator requires.
 */
package com.milerio.stdio.android.preference;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<SavedState> {

	@Override
	public final SavedState[] newArray(int size) {
		return new SavedState[size];
	}

	@Override
	public final SavedState createFromParcel(Parcel in) {
		return new SavedState(in);
	}
}
