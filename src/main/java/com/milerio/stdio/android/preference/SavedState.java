package com.milerio.stdio.android.preference;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Instance state of a {@link BluetoothDevicePreference} that is not persisted: its chosen value.
 */
final class SavedState extends Preference.BaseSavedState {

	public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

	String prefValue;

	SavedState(Parcelable superState) {
		super(superState);
	}

	SavedState(Parcel source) {
		super(source);
		prefValue = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(prefValue);
	}
}
