/*
 * Three character groups: alphabetic, numeric and symbols.
 */
package com.milerio.android.barcodekbd.keys;

public enum CharacterSet {
    Alphabetic,
    Numeric,
    Symbols;
}
