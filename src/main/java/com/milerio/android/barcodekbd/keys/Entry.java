/*
 * Common type of script entries; it extends Serializable so that a KeyScript's entry list can be
 * serialized with it.
 */
package com.milerio.android.barcodekbd.keys;

import java.io.Serializable;

public interface Entry extends Serializable {
}
