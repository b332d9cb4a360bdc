package com.milerio.android.barcodekbd.preference;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * This class contains the state of an EditAppPreference. It is used to save and restore the automatically saved
 * state.
 *
 */
final class AppPreferenceState extends Preference.BaseSavedState {
    /**
     * The Parcel constructor reads these fields in the same order writeToParcel writes them, so
     * both must change together.
     */
    String packageName;
    String selectedPackage;

    /**
     * Wraps the superclass state when saving; the fields are filled in afterwards.
     */
    public AppPreferenceState(Parcelable source) {
        super(source);
    }

    public AppPreferenceState(Parcel in) {
        super(in);
        packageName = in.readString();
        selectedPackage = in.readString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(packageName);
        dest.writeString(selectedPackage);
    }

    // Standard creator object using an instance of this class
    public static final Parcelable.Creator CREATOR = new SavedStateCreator();
}
