/*
 * Holds everything about one scan in a single Bundle: the default text, optional raw bytes and a
 * nested bundle of custom fields, each under a fixed key. Parcelling writes and reads only that
 * bundle, so subclasses that keep values in getBundle() are restored through the Parcel
 * constructor without their own writeToParcel. resolvePlaceholder maps the input keys to the text
 * and is extended by subclasses.
 */
package com.milerio.android.barcodekbd.scandata;

import android.os.Bundle;
import android.os.Parcel;

import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.util.Locale;
import java.util.Set;

public abstract class ScanData implements ScanDataSource
{

    /**
     * Constructs a new ScanData instance. Class can not be instatiated from
     * client since method is protected.
     *
     * @param defaultString The default text which will be associated with scan
     * @param rawData The raw data which will be associated with scan.
     */
    protected ScanData(String defaultString, byte[] rawData)
    {
        data = new Bundle();

        // Null arguments skip the setters; the setters also drop empty text or an empty byte
        // array, so such values leave no key behind.
        if (defaultString != null)
            setDefaultString(defaultString);

        if (rawData != null)
            setRawData(rawData);
    }

    protected ScanData(Parcel parcel)
    {
        // The bundle is read with this class's loader so its contents can be unmarshalled.
        data = parcel.readBundle(getClass().getClassLoader());
    }

    public final String describeExtras()
    {
        // getCustomFields creates and stores an empty custom-field bundle if none exists yet.
        final Bundle bundle = getCustomFields();
        Set<String> keys = bundle.keySet();

        StringBuilder result = new StringBuilder();
        boolean isFirst = true;
        for (String name : keys)
        {
            Object value = bundle.get(name);
            // Null values and byte arrays are left out; for fields a="1" and b="2" the result is
            // "a=1|b=2", in the bundle's key order.
            if ((value != null) && (!(value instanceof byte[])))
            {
                if (!isFirst)
                {
                    result.append("|");
                }
                result.append(name);
                result.append("=");
                result.append(value.toString());

                LOG.warn("+++ EXTRAS --> name=%s, value=%s", name, value);

                isFirst = false;
            }
        }

        return result.toString();
    }

    @Override
    public final String getDefaultString()
    {
        return data.getString(SCAN_DEFAULT_STRING);
    }

    public final Bundle getBundle()
    {
        return data;
    }

    @Override
    public String resolvePlaceholder(String key)
    {
        String value = null;

        switch (key)
        {
            case "${INPUT}":
            case "${I}":
                value = getDefaultString();
                break;

            case "${INPUT_UPPER}":
                Locale l = Locale.getDefault();
                if (l == null)
                    l = Locale.US;
                // For example, "abc" becomes "ABC"; keys not listed give null, and a null key
                // makes the String switch throw NullPointerException.
                value = (getDefaultString() == null) ? null : getDefaultString().toUpperCase(l);
                break;
        }

        return value;
    }

    /**
     * Retrieves / creates a Bundle for custom client-defined fields.
     *
     * @return The new or existing field values bundle.
     * @see ScanDataSource#getCustomFields()
     */
    @Override
    public final Bundle getCustomFields()
    {
        Bundle fields = data.getBundle(SCAN_CUSTOM_FIELDS);
        if (fields == null)
        {
            // The new bundle is stored before it is returned, so callers may fill the returned
            // bundle directly.
            fields = new Bundle();
            data.putBundle(SCAN_CUSTOM_FIELDS, fields);
        }

        return fields;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeBundle(data);
    }

    public final void setDefaultString(String input)
    {
        if ((input != null) && (!input.isEmpty()))
            data.putString(SCAN_DEFAULT_STRING, input);
        else
            data.remove(SCAN_DEFAULT_STRING);
    }

    public final void setRawData(byte[] data)
    {
        // The parameter shadows the field, hence this.data for the bundle.
        if ((data != null) && (data.length != 0))
            this.data.putByteArray(SCAN_RAW_DATA, data);
        else
            this.data.remove(SCAN_RAW_DATA);
    }

    public final void setCustomField(String key, Object value)
    {
        final Bundle fields = getCustomFields();
        // A null value is ignored and leaves any existing entry for the key in place; byte arrays
        // keep their type, anything else is stored as its toString text.
        if (value != null)
        {
            if (value.getClass() == byte[].class)
                fields.putByteArray(key, (byte[]) value);
            else
                fields.putString(key, value.toString());
        }
    }

    private Bundle data;

    private static final String SCAN_CUSTOM_FIELDS = "CUSTOM_FIELD";

    private static final String SCAN_DEFAULT_STRING = "DEFAULT_STRING";

    private static final String SCAN_RAW_DATA = "RAW_DATA";

    protected static Logger LOG = LoggerFactory.getLogger("TEC-IT ScanData");

}
