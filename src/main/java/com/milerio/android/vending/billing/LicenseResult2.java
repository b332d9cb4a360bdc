/*
 * Wraps one license-check outcome (type, license text, expiry in milliseconds, error or status
 * text) as a License for the billing listener; LicenseCheckTask's onPostExecute builds it.
 * validate() clears the data when no license text exists, supplies a default error if none was
 * given, and always reports itself to the listener and returns true.
 */
package com.milerio.android.vending.billing;

import android.text.TextUtils;

import com.milerio.license.License;
import com.milerio.license.LicenseListener;

import java.util.Locale;

/** Implements the resulting license.
 */
final class LicenseResult2 implements License {
    final LicenseCheckTask owner;

    int     type;
    String  data;
    long    expiration;
    String  error;

    /** Creates a result object using the parameters specified.
     * @param type Stores the license type.
     * @param data Stores the license data.
     * @param expiration Stores the license expiration information.
     * @param error Stores the error details string.
     */
    LicenseResult2(LicenseCheckTask owner, int type, String data, long expiration, String error) {
        this.owner = owner;

        this.type           = type;
        this.data           = data;
        this.expiration     = expiration;
        this.error          = error;
    }

    @Override
    public void setData( Object data ) {
        // A non-String argument throws ClassCastException; expiry goes back to -1, the value
        // LicenseCheckTask gives freshly loaded, unvalidated keys.
        this.data = (String) data;
        this.expiration = -1L;
    }

    @Override
    public boolean validate( LicenseListener validator ) {
        // Null or empty data means no license; an existing error, such as a server exception
        // message, is kept.
        if( TextUtils.isEmpty( this.data ) ) {
            if( TextUtils.isEmpty( this.error )) {
                this.error = "No license available";
            }
            final String details = this.error;

            this.data = null;
            this.expiration = -1L;
            this.error = details;
            LicenseCheckTask.logger.info( "-- %s: Validate failed", getClass().getSimpleName() );
        }

        // Runs on success too, where error holds the status message, for example "Valid MOAS
        // license key".
        validator.report( this, this.error, null );
        return true;
    }

    @Override
    public int  getType() { return this.type; }

    @Override
    public long getExpiry() { return this.expiration; }

    @Override
    public String toString() {
        String intro = String.format( Locale.ROOT, "Type: %d \n", this.type );

        intro += String.format( "Data: '%s' \n", this.data );
        // %tc reads the long as epoch milliseconds, so -1 prints as one millisecond before 1970.
        intro += String.format( "Expiration: '%tc' \n", this.expiration );
        intro += String.format( "Error: '%s' \n", this.error );

        return intro;
    }

    @Override
    public Object getData() { return this.data; }

    @Override
    public void dispose() { }
}
