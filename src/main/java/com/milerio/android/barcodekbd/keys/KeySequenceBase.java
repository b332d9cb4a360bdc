/*
 * Empty superclass of KeyScript, declaring no fields or methods.
 */
package com.milerio.android.barcodekbd.keys;

public class KeySequenceBase {
}
