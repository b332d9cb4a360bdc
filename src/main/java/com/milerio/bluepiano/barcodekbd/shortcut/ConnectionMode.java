package com.milerio.bluepiano.barcodekbd.shortcut;

/**
 * 
 * Connection modes as int constants.
 *
 */
public final class ConnectionMode {
    
    public static final int modeOne = 0x01;
    
    public static final int modeTwo = 0x02;

    /** Local modes type into the field, Bluetooth sends to the device. */
    public static final int LOCAL_INPUT = modeOne;

    public static final int KEYBOARD = modeOne;

    public static final int BLUETOOTH = modeTwo;
    
    /**
     * The modes are bit values (1, 2), not ordinals. Use fromValue and toOrdinal to convert
     * between them.
     */
    private static final int []  values = { modeOne, modeTwo};
    

    /**
     * Clone the collection of internal modes which this class provides.
     *
     * @return a cloned array of the modes.
     */
    public static int[] getValues() {
        // Returns a copy so callers cannot change the shared array.
        return values.clone();
    }

    /**
     * Retrieve the mode for the given ordinal.
     *
     * @param val the ordinal to search for.
     * @return the mode, modeOne for unknown ordinals.
     */
    public static int fromValue(final int val) {
        final int ret;
        // Maps an ordinal to a mode: 0 gives modeOne (1), 1 gives modeTwo (2), and anything else
        // falls back to modeOne.
        switch (val) {
        case 0: {
            ret = modeOne;
            break;
        }
        case 1: {
            ret = ConnectionMode.modeTwo;
            break;
        }
        
        default: {
            ret = ConnectionMode.modeOne;
            break;
        }
        }
        return ret;
    }

    /**
     * Returns the ordinal for the mode value.
     *
     * @param val the mode value to search for.
     * @return the ordinal value.
     */
    public static int toOrdinal(final int val) {
        final int ret;
        // Inverse of fromValue: modeOne (1) gives 0, modeTwo (2) gives 1, and unknown values give
        // 0.
        switch (val) {
        case modeOne: {
            ret = 0;
            break;
        }
        case ConnectionMode.modeTwo: {
            ret = 1;
            break;
        }
        
        
        default: {
            ret = 0;
            break;
        }
        }
        return ret;
    }

    /**
     * Protected constructor.
     */
    protected ConnectionMode() {
        super();
    }
}
