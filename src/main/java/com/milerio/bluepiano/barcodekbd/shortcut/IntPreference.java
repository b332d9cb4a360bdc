package com.milerio.bluepiano.barcodekbd.shortcut;

import com.milerio.android.barcodekbd.preference.ModifierRule;

/**
 * Rule that additionally holds a connection mode value.
 */
public final class IntPreference extends ModifierRule {

    /** The value. */
    private int value;

    /**
     * Constructor with an explicit value.
     */
    public IntPreference(String key, String label, boolean defaultState, boolean enabled, int v) {
        // Rule that also carries a connection mode value, stored as a plain int.
        super( key, label, defaultState, enabled);
        value = v;
    }


    public IntPreference( final String key, final String label, boolean enabled){
        super( key, label, false, enabled);
        // Without an explicit value the mode is modeOne, and the default state is false.
        value = ConnectionMode.modeOne;
    }

    /**
     * Returns connection mode for application.
     *
     * @return the value
     */
    public final int getValue() {
        return value;
    }

    /**
     * Sets connection mode to application.
     *
     * @param p the new value
     */
    public final void setValue( final int p) {
        // No range check: any int is kept, including values that are not ConnectionMode constants.
        value = p;;
    }
}
