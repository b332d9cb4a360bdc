/*
 * A plain enum with two constants, STOP and REMOVE, and no fields.
 */
package com.milerio.bluepiano.barcodekbd.notify;

public enum StopOrRemove {

    STOP,

    REMOVE

}
