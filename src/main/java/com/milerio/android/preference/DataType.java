package com.milerio.android.preference;

/**
 * Enumerates data of a preference entry.
 */
public enum DataType {

    /**
     * Value is unknown / not supported.
     */
    DT_UNKNOWN,

    /**
     * Value is a boolean preference.
     */
    DT_BOOLEAN,

    /**
     * Value is a float preference.
     */
    DT_FLOAT,

    /**
     * Value is an integer preference.
     */
    DT_INT,

    /**
     * Value is a long preference.
     */
    DT_LONG,

    /**
     * Value is generic string preference.
     */
    DT_STRING,

    /**
     * Value is a string set preference, stored as a joined string.
     */
    DT_STRINGSET,

    /**
     * Value is a string set preference stored natively (API &gt;= 11).
     */
    DT_STRINGSET_API_V11,

    /**
     * Value is a time value.
     */
    DT_TIME
}
