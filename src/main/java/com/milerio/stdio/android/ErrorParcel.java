/*
 * Carries a ServiceException's code, message, cause message and operation across Android process
 * boundaries. writeToParcel and the private Parcel constructor must keep the same field order, and
 * CREATOR routes reading through ErrorCreator. The getters split the numeric code into high and
 * low bits with CodedException to recover the error source, adapter state or connection error.
 */
package com.milerio.stdio.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.milerio.stdio.adapter.AdapterState;
import com.milerio.stdio.error.CodedException;
import com.milerio.stdio.error.ConnectionError;
import com.milerio.stdio.error.DatasourceOperation;
import com.milerio.stdio.error.ErrorSource;
import com.milerio.stdio.error.ServiceException;

public final class ErrorParcel implements Parcelable {

    protected int code;

    protected String message;

    protected String causeMessage;

    /**
     * Parcelled by ordinal, so sender and receiver must share the same DatasourceOperation order.
     */
    private DatasourceOperation category;

    /** used by {@link ErrorCreator} to restore an instance from a parcel */
    ErrorParcel(final Parcel in, final byte unused) {
        this(in);
    }

    public ErrorParcel(final ServiceException e) {
        this.code = e.getCode();
        this.message = e.getMessage();
        // Only the cause's message is kept, not the cause object; a missing cause gives null.
        this.causeMessage = e.getCause() != null ? e.getCause().getMessage() : null;
        this.category = e.getOperation();
    }

    private ErrorParcel(final Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.causeMessage = in.readString();
        // -1 is the marker writeToParcel uses for a null category, and it is restored as null.
        final int ordinal = in.readInt();
        this.category = ordinal >= 0 ? DatasourceOperation.values()[ordinal] : null;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    /**
     * extracts the error type from the current error code.
     * @return an {@link ErrorSource}
     */
    public final ErrorSource getErrorType() {
        // High bits 0 mean the low bits index ErrorSource directly; 0x100, 0x200 and 0x300 select
        // API_ERROR, ADAPTER_ERROR and DATASOURCE_ERROR, and any other value yields null.
        if( CodedException.getHighBits( this.code ) == 0 ){
            return ErrorSource.values()[ CodedException.getLowBits( this.code ) ];
        } else if( CodedException.getHighBits( this.code ) == 0x100 ){
            return ErrorSource.API_ERROR;
        } else if( CodedException.getHighBits( this.code ) == 0x200 ){
            return ErrorSource.ADAPTER_ERROR;
        } else if( CodedException.getHighBits( this.code ) == 0x300 ){
            return ErrorSource.DATASOURCE_ERROR;
        } else {
            return null;
        }
    }

    /**
     * extracts the {@link AdapterState} from the current error code.
     * @return an {@link AdapterState} or {@code null} if the type of the current
     *         error code is not an {@link ErrorSource#ADAPTER_ERROR}.
     */
    public final AdapterState getAdapterState(){
        if( CodedException.getHighBits( this.code ) == 0x200 ){
            // Low bits index AdapterState by ordinal, so low bits 3 in the 0x200 group give READY.
            return AdapterState.values()[ CodedException.getLowBits( this.code ) ];
        } else {
            return null;
        }
    }

    /**
     * Same scheme for the 0x300 group, indexing ConnectionError; codes from other groups give
     * null.
     */
    public final ConnectionError getDataSourceError(){
        if( CodedException.getHighBits( this.code ) == 0x300 ){
            return ConnectionError.values()[ CodedException.getLowBits( this.code ) ];
        } else {
            return null;
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeString(this.causeMessage);
        // The reading constructor must mirror this sequence exactly: int, string, string, int.
        dest.writeInt(this.category != null ? this.category.ordinal() : -1);
    }

    public static final Parcelable.Creator CREATOR
            = new ErrorCreator();
}
