/*
 * Wraps one typed result of a service call so it can cross an Android process boundary. Each
 * constructor fixes the ValueType and fills value, string or bytes; writeToParcel writes the type
 * ordinal and then only the fields that type uses, and the private Parcel constructor, reached
 * through ResultCreator, reads them back in the same order. The typed getters check the type and
 * throw NoSuchElementException on a mismatch, while getErrorCode reports OK for every non-error
 * result.
 */
package com.milerio.stdio.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.milerio.stdio.android.preference.DeviceConfigStore;
import com.milerio.stdio.device.DeviceSettings;
import com.milerio.stdio.device.DeviceState;
import com.milerio.stdio.error.ContentException;
import com.milerio.stdio.error.Status;
import com.milerio.stdio.error.StatusException;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * A Parcel for returning some result information from the Service.
 */
public final class ResultParcel implements Parcelable {

    /**
     * Decides which of the other fields carry meaning and which payload is parcelled.
     */
    private ValueType type;

    /**
     * Shared slot holding the int itself, an enum ordinal or the byte array length, depending on
     * type.
     */
    private int value;

    private String string;

    private byte[] bytes;

    private List stringList;

    /** used by {@link ResultCreator} to restore an instance from a parcel */
    ResultParcel(final Parcel in, final byte unused) {
        this(in);
    }

    /** Creates an empty result of type VOID */
    public ResultParcel() {
        super();
        this.type = ValueType.VOID;
    }

    public ResultParcel(final int value) {
        super();
        this.type = ValueType.INT;
        this.value = value;
    }

    public ResultParcel(final DeviceState value) {
        super();
        this.type = ValueType.DEVICESTATE;
        // Only the ordinal travels, so both sides must share the same DeviceState order.
        this.value = value.ordinal();
    }

    public ResultParcel(final DeviceSettings deviceSettings) {
        super();
        // Settings travel as the string from DeviceConfigStore.serializeDevice and are parsed
        // again only in getDeviceSettings.
        this.type = ValueType.DEVICESETTINGS;
        // serialize
        this.string = DeviceConfigStore.serializeDevice(deviceSettings);
    }

    /** Creates a result from a byte array */
    public ResultParcel(final byte[] pBytes) {
        super();
        this.type = ValueType.BYTES;
        // A null array gives length 0; for new byte[]{1, 2, 3} this stores 3.
        this.value = pBytes != null ? pBytes.length : 0;
        this.bytes = pBytes;
    }

    /** Creates an INVALID_HANDLE error result */
    public ResultParcel(final byte status) {
        super();
        this.type = ValueType.ERROR;
        this.value = Status.INVALID_HANDLE.ordinal();
    }

    public ResultParcel(final StatusException pEx) {
        super();
        this.type = ValueType.ERROR;
        this.value = pEx.getStatus().ordinal();
    }

    private ResultParcel(final Parcel in) {
        // The type ordinal is the first int written, and it selects which payload follows.
        this.type = ValueType.values()[in.readInt()];
        switch (this.type) {
        case VOID:
            // empty
            break;
        case ADAPTERSTATE:
        case BOOLEAN:
        case DEVICESTATE:
        case INT:
        case ERROR:
            // All numeric and enum-valued types travel as a single int.
            this.value = in.readInt();
            break;
        case STRING:
        case DEVICESETTINGS:
            this.string = in.readString();
            break;
        case STRINGLIST:
            in.readStringList(this.stringList);
            break;
        case BYTES:
            // Length first, then the array, matching the two writes in writeToParcel.
            this.value = in.readInt();
            // The array carries its own length, so a null array is restored as null.
            this.bytes = in.createByteArray();
            break;
        default:
            break;
        }
    }

    public final Status getErrorCode() {
        if (this.type == ValueType.ERROR) {
            // For ERROR results value holds a Status ordinal, taken from the StatusException or
            // fixed to INVALID_HANDLE.
            return Status.values()[this.value];
        } else {
            return Status.OK;
        }
    }

    public final int getInt() {
        if (this.type != ValueType.INT) {
            throw new NoSuchElementException(String.format("result type is %s", this.type));
        }
        return this.value;
    }

    public final DeviceState getDeviceState() {
        if (this.type != ValueType.DEVICESTATE) {
            throw new NoSuchElementException(String.format("result type is %s", this.type));
        }
        return DeviceState.values()[this.value];
    }

    public final DeviceSettings getDeviceSettings() {
        if (this.type != ValueType.DEVICESETTINGS) {
            throw new NoSuchElementException(String.format("result type is %s", this.type));
        }
        // A ContentException during parsing is swallowed, so callers receive null instead of an
        // exception.
        DeviceSettings parseDevice = null;
        try {
            parseDevice = DeviceConfigStore.parseDevice(this.string);
        } catch (ContentException e) {
            // unparsable settings yield null
        }
        return parseDevice;
    }

    public final byte[] getBytes() {
        if (this.type != ValueType.BYTES) {
            throw new NoSuchElementException(String.format("result type is %s", this.type));
        }
        return this.bytes;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // This switch and the one in the Parcel constructor must stay in step, or the reader will
        // take a payload as the wrong type.
        dest.writeInt(this.type.ordinal());
        switch (this.type) {
        case VOID:
            break;
        case ADAPTERSTATE:
        case BOOLEAN:
        case DEVICESTATE:
        case INT:
        case ERROR:
            dest.writeInt(this.value);
            break;
        case DEVICESETTINGS:
        case STRING:
            dest.writeString(this.string);
            break;
        case STRINGLIST:
            dest.writeStringList(this.stringList);
            break;
        case BYTES:
            dest.writeInt(this.value);
            dest.writeByteArray(this.bytes);
            break;
        default:
            break;
        }
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new ResultCreator();
}
