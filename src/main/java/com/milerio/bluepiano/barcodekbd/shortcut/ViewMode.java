package com.milerio.bluepiano.barcodekbd.shortcut;

/**
 * The Enum ViewMode.
 */
public enum ViewMode {

    /** The keyboard mode. */
    KEYBOARD, OPTIONS,
    
}
