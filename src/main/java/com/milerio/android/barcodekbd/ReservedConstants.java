/*
 * Declares an empty public class with no members.
 */
package com.milerio.android.barcodekbd;

public final class ReservedConstants {
}
